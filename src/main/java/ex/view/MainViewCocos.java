/*
 * Hosts the Cocos2d-x game screen and adds an ad banner over it. If the shared App.g state or its
 * ad helper is missing, it falls back to BootView instead. Start and resume register the activity
 * as App.ins.currentActivity. Stop and the second back press call the Lua global
 * NativeBridgeCocosOnAppExit on the GL thread, where the Lua bridge runs.
 */
package ex.view;

import air.pool.App;

import alib.Language;
import alib.patch;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MainViewCocos extends Cocos2dxActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Without App.g and its ad helper there is nothing to show here, so control goes back to
        // BootView and this activity finishes.
        if(App.g !=null && App.g.ad !=null)
        {
            App.g.ad.SetContext(this);
            View banner = App.g.ad.GetViewBy(2);

            // A view can have only one parent, and adding an attached one throws, so a banner that
            // is already attached elsewhere is skipped.
            if(banner != null && banner.getParent() == null)
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The "adPos" boot value picks the edge: 0 pins the banner to the top and any
                // other number pins it to the bottom. The cast needs an Integer stored under that
                // key.
                if((int)App.g.boot.get("adPos") == 0){
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }else{
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                mFrameLayout.addView(banner,params);
            }
        }
        else{
            Intent intent = new Intent(this, BootView.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        App.ins.currentActivity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // This runs on every stop, not only on exit, so the Lua side hears about each time the
        // activity leaves the screen.
        this.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                patch.trace("NativeBridgeCocosOnAppExit-1");
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("NativeBridgeCocosOnAppExit","");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.ins.currentActivity = this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is handled here without calling super. The first press shows the Language.id(2)
        // text as a toast, and the second tells Lua and exits through App.ins.exit. Later presses
        // only bump the counter, which nothing in this class resets.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                if(App.ins.wantExitCount == 0)
                {
                    Toast.makeText(App.ins, Language.id(2), Toast.LENGTH_LONG).show();

                }
                else if(App.ins.wantExitCount == 1)
                {
                    this.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            patch.trace("NativeBridgeCocosOnAppExit-2");
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("NativeBridgeCocosOnAppExit","");

                            App.ins.exit(MainViewCocos.this);
                        }
                    });
                }

                App.ins.wantExitCount++;

                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
