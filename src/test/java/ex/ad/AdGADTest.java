/*
 * Checks AdGAD's interstitial (type 1) and banner (type 2) against one activity. load gives the ad
 * a slot array and then the context, and idles the looper so the first loads finish. The tests
 * then read results through Show, Close, GetLoadedStatus and GetViewBy, and through the lines
 * traced to the log.
 */
package ex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdGADTest {

    AdGAD ad = new AdGAD();
    Activity activity;

    @Before
    public void load() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.SetSlot(new Object[] {"gad", "ca-app-pub-1001/1", "ca-app-pub-1001/2"});
        ad.SetContext(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialShowsOnlyWhenLoadedOverAHiddenBanner() {
        // The banner starts hidden, while the interstitial is already loaded after load.
        View banner = ad.GetViewBy(2);
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(ad.GetLoadedStatus(1));
        assertTrue(ad.Show(2));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Show(1) while the banner is visible leaves the interstitial loaded. After the banner is
        // closed, Show(3) uses it up, and the later Show(2) leaves the banner GONE.
        ad.Show(1);
        assertTrue(ad.GetLoadedStatus(1));
        ad.Close(2);
        ad.Show(3);
        assertFalse(ad.GetLoadedStatus(1));
        ad.Show(2);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void unloadedInterstitialIsNotShownButAskedForAgain() {
        AdGAD empty = new AdGAD();
        // The array is kept in a variable because the ad reads it again later: changing slot[1]
        // below is enough for the next Show(1) to load.
        Object[] slot = {"gad", "", "ca-app-pub-1001/2"};
        empty.SetSlot(slot);
        empty.SetContext(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(empty.GetLoadedStatus(1));
        // An empty interstitial id fails to load. Show(1) still returns true, and the failure is
        // traced.
        assertTrue(empty.Show(1));
        assertTrue(ShadowLog.getLogsForTag("trace").stream().anyMatch(log -> log.msg.equals("[AD] interstitial load fail:1")));
        shadowOf(Looper.getMainLooper()).idle();
        // the network is back: the next ask loads one
        slot[1] = "ca-app-pub-1001/1";
        empty.Show(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.GetLoadedStatus(1));
    }

    @Test
    public void closingTheBannerLoadsItAgain() {
        ad.Show(2);
        assertTrue(ad.Close(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ad.GetViewBy(2).getVisibility());
        // One banner load happens after SetContext and one after Close, which makes two successes.
        assertEquals(2, ShadowLog.getLogsForTag("trace").stream().filter(log -> log.msg.equals("[AD] banner load success!")).count());
    }

    @Test
    public void unknownTypesAreRefused() {
        // Types 4 and 0 are refused, only type 1 reports a loaded state, and only the banner has a
        // view.
        assertFalse(ad.Show(4));
        assertFalse(ad.Close(0));
        assertFalse(ad.GetLoadedStatus(2));
        assertNull(ad.GetViewBy(1));
    }
}
