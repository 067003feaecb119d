package start;

import ex.Bridge;
import ex.view.BootView;
import ex.view.MainViewCocos;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Cocos start: serves stubs/web-cocos (a remote conf with content.exec 10) as the remote
 * hosts, runs the app from its launcher activity to MainViewCocos, and does the Lua side's part
 * for one call.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCocos {

    @Test
    public void run() throws Exception {
        Host host = new Host().serve(new File("stubs/web-cocos"));
        try {
            host.launch(BootView.class, null);
            host.runTo(MainViewCocos.class, 30000);
            System.out.println("engine assets: " + Cocos2dxHelper.sAssetUri);
            System.out.println("Lua: Bridge.cocos_call(\"getArgv\", \"\") -> " + Bridge.cocos_call("getArgv", ""));
        } finally {
            host.stop();
        }
    }
}
