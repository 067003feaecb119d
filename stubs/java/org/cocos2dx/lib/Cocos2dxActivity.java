/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (org.cocos2dx.lib), with no GL and no Lua:
 * onCreate makes the layout that the game view would fill and shows it, and GL-thread work runs
 * on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class Cocos2dxActivity extends Activity {

    protected RelativeLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new RelativeLayout(this);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
