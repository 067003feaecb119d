/*
 * Checks the native-engine main screen chosen by content.exec 10. The engine's asset root must
 * point at the unpacked content folder, the banner must sit in this window at the bottom or top
 * following the boot's adPos, and the screen must return to boot when no ad object exists.
 * Pressing back twice, or leaving the screen, must call the Lua exit hook. Some tests boot fully,
 * while others build the activity directly after direct sets the state a boot would leave behind.
 */
package ex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.pool.App;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import ex.ad.AdGAD;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainViewCocosTest extends BootCase {

    // the host's frames come as time passes (start.Host), and queued work waits for the next one
    static final Duration FRAME = Duration.ofMillis(20);

    /**
     * Reads one layout rule from the banner's parameters, which is RelativeLayout.TRUE when set,
     * so placement can be checked without drawing anything.
     */
    static int rule(View banner, int verb) {
        return ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[verb];
    }

    /**
     * Sets up the state a boot leaves behind, a boot map with adPos and an ad object with slot
     * ids, then creates, starts and resumes the activity.
     */
    ActivityController<MainViewCocos> direct(int adPos) {
        App.g.boot = new HashMap<>();
        App.g.boot.put("adPos", adPos);
        App.g.ad = new AdGAD();
        App.g.ad.SetSlot(new Object[] {"gad", "ca-app-pub-1001/1", "ca-app-pub-1001/2"});
        return Robolectric.buildActivity(MainViewCocos.class).setup();
    }

    void back(MainViewCocos main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void exec10OpensTheCocosViewOnTheContentWithTheBannerAtTheBottom() throws Exception {
        conf("content.exec", 10);
        MainViewCocos main = bootTo(MainViewCocos.class);
        // The asset root needs the trailing separator after the content folder.
        assertEquals(new File(App.ins.getCacheDir(), "wxd__game-t20261201_120000").getPath() + "/", Cocos2dxHelper.sAssetUri);
        View banner = App.g.ad.GetViewBy(2);
        // The banner is attached under this activity's own window.
        assertSame(main.getWindow().getDecorView(), banner.getRootView());
        assertEquals(RelativeLayout.TRUE, rule(banner, RelativeLayout.ALIGN_PARENT_BOTTOM));
    }

    @Test
    public void bannerGoesToTheTopForAdPos0() {
        direct(0);
        assertEquals(RelativeLayout.TRUE, rule(App.g.ad.GetViewBy(2), RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void withoutAdsItGoesBackToBoot() {
        // With no ad object set up by a boot, the screen hands back to BootView and finishes.
        MainViewCocos main = Robolectric.buildActivity(MainViewCocos.class).setup().get();
        assertEquals(BootView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnceTipsAndBackTwiceCallsLuaAndExits() throws Exception {
        conf("content.exec", 10);
        MainViewCocos main = bootTo(MainViewCocos.class);
        back(main);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        back(main);
        AppExitTest.NoExit noExit = new AppExitTest.NoExit();
        System.setSecurityManager(noExit);
        try {
            // The exit waits for the next engine frame, so NoExit must be in place while the
            // looper advances one FRAME; its SecurityException cuts that frame short.
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), noExit.status);
        assertTrue(printed.toString().contains("Lua call NativeBridgeCocosOnAppExit(\"\")"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingCallsTheLuaExitHook() {
        direct(1).pause().stop();
        // Advances one frame so that the queued Lua call runs and prints.
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        assertTrue(printed.toString().contains("Lua call NativeBridgeCocosOnAppExit(\"\")"));
    }
}
