/*
 * Drives AneX's own context the way the AIR runtime would, with one fresh context and activity for
 * each test. load resets AneX's static state, sends System.out into printed and builds the
 * context. call turns plain values into FREObjects, runs the named function and idles the main
 * looper. Tests then check the results, toasts, started intents, alarms and notifications, and the
 * exact lines printed by the ad and stat code. restore puts the real System.out back after every
 * test.
 */
package com.pelvaro.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.pelvaro.x.ad.Ad;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The AIR runtime's part: AneX's own context, called by name. */
@RunWith(RobolectricTestRunner.class)
public class AneXTest {

    FREContext context;
    Activity activity;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Keeps the real stream so restore can undo the redirect that load makes.
     */
    PrintStream stdout = System.out;

    @Before
    public void load() {
        // These statics outlive a single test in the same JVM, so they are reset to keep each test
        // independent of the order tests run in.
        AneX.is360 = false;
        AneX.isRunning = false;
        AneX.flags = 0;
        Ad.platform = null;
        // Autoflush is on, so every printed line is already in the buffer when a test reads
        // printed.
        System.setOut(new PrintStream(printed, true));
        context = new AneX().createContext("com.pelvaro.x");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.setActivity(activity);
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    /**
     * Only FREObject and Integer are kept as they are or wrapped; any other argument is cast to
     * String, so a Long or a double here throws a ClassCastException.
     */
    FREObject call(String name, Object... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = args[i] instanceof FREObject ? (FREObject) args[i]
                    : args[i] instanceof Integer ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
        }
        // The function table is fetched on every call because its contents depend on AneX.is360,
        // as the first test shows.
        FREObject result = context.getFunctions().get(name).call(context, objects);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void initSetsStateAndTheTableLeavesStatOutFor360() {
        call("init", 3);
        assertSame(context, AneX.context);
        assertTrue(AneX.isRunning);
        assertEquals(3, AneX.flags);
        assertEquals("[ad_set, ad_show, init, share_set, share_show, stat_set, stat_tick, sys_get, sys_set]",
                new TreeSet<>(context.getFunctions().keySet()).toString());
        // A non-int argument leaves the flags at 3.
        call("init", "bad");
        assertEquals(3, AneX.flags);
        AneX.is360 = true;
        Map<String, FREFunction> functions = context.getFunctions();
        assertFalse(functions.containsKey("stat_set") || functions.containsKey("stat_tick"));
        // Of the nine names listed above, the two stat names drop out when is360 is set, leaving
        // 7.
        assertEquals(7, functions.size());
    }

    @Test
    public void sysGetTellsNetworkChannelAndPackage() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network reports 0, and a connected Wi-Fi network reports 2.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, call("sys_get", "networkType").getAsInt());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, call("sys_get", "networkType").getAsInt());
        assertEquals("play", call("sys_get", "chan").getAsString());
        assertEquals("air.pool", call("sys_get", "packageName").getAsString());
        // A key that sys_get does not know gives a null result, not an empty value.
        assertNull(call("sys_get", "battery"));
    }

    @Test
    public void sysSetShowsTipsOpensLinksAndCachesShots() {
        call("sys_set", "tip", "Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        // A 3×2 bitmap needs 3*2*4 = 24 bytes. The returned path is filesDir/cacheshot.jpg, and
        // the file decodes back to 3×2.
        String path = call("sys_set", "cacheshot", new FREBitmapData(3, 2, new byte[3 * 2 * 4])).getAsString();
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/cacheshot.jpg", path);
        Bitmap shot = BitmapFactory.decodeFile(path);
        assertEquals(3, shot.getWidth());
        assertEquals(2, shot.getHeight());
        call("sys_set", "open_uri", "https://example.org/pool");
        assertEquals("https://example.org/pool", shadowOf(activity).getNextStartedActivity().getDataString());
        call("sys_set", "open_image", path);
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals("file://" + path, image.getDataString());
        assertEquals("image/*", image.getType());
    }

    @Test
    public void timerNotifiesWhileNotRunningWithAGrowingGap() {
        // The gap starts at 3600 s, which is 3600000 ms. Each fired alarm multiplies it by 1.5, so
        // the next gaps are 5400000 and then 8100000 ms. The second, third and fourth values
        // become the ticker, title and text of the notification.
        call("sys_set", "timer", "[3600, 1.5, \"Pool\", \"Long time no see\", \"Come back for a game\"]");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(3600000, alarms.peekNextScheduledAlarm().interval);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5400000, alarms.peekNextScheduledAlarm().interval);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8100000, alarms.peekNextScheduledAlarm().interval);
        NotificationManager notes = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(notes).getAllNotifications().size());
        Notification note = shadowOf(notes).getAllNotifications().get(0);
        assertEquals("Long time no see", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back for a game", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Pool", note.tickerText.toString());

        // When isRunning is true, a fired alarm adds no notification; the count stays at the two
        // made earlier.
        AneX.isRunning = true;
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(notes).getAllNotifications().size());
    }

    @Test
    public void adShowLoadsEachPlatformAndSendsTheAdEvent() {
        call("init", 1);
        call("ad_set", "[1, \"ca-app-pub-1001/1\"]");
        call("ad_show", 1);
        assertEquals("AD:1,ca-app-pub-1001/1", ShadowToast.getTextOfLatestToast());
        call("ad_set", "[2, \"baidu-sid\"]");
        call("ad_show", 1);
        call("ad_set", "[3, \"qq-app\", \"qq-slot\"]");
        call("ad_show", 1);
        // split with -1 keeps the trailing empty piece, so the number of pieces minus one is
        // exactly the number of times the event appears.
        assertEquals(3, printed.toString().split("status event AD: 1\n", -1).length - 1);
        // An empty id on platform 1 sends status -1, and a failure toast follows.
        call("ad_set", "[1, \"\"]");
        call("ad_show", 1);
        assertTrue(printed.toString().contains("status event AD: -1"));
        assertEquals("AD-FAIL-1:INVALID_REQUEST", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badAdSetKeepsThePlatform() {
        call("init", 0);
        call("ad_set", "[3, \"qq-app\", \"qq-slot\"]");
        // Input that is not JSON leaves platform 3 and its ids in place. With init 0 no toast
        // appears, unlike the init 1 case above.
        call("ad_set", "not json");
        call("ad_show", 1);
        assertTrue(printed.toString().contains("ad shown: interstitial qq-app,qq-slot"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void statReachesBothServicesButDropsPlayStartAndEnd() {
        call("stat_set", "[\"tencent-key\", \"UA-1001-2\"]", "play");
        call("stat_tick", "win");
        call("stat_tick", "playStart");
        call("stat_tick", "playEnd");
        // The whole output is compared, which shows that playStart and playEnd print nothing. Each
        // of the other calls reaches both keys of the stat_set array, and the second argument,
        // play, appears in the stat lines.
        assertEquals("stat hit tencent-key [play, ONLY_WIFI] start: 2.0.0\n"
                + "analytics hit UA-1001-2 {&cd=START, &t=appview}\n"
                + "stat hit tencent-key [play, ONLY_WIFI] event: win\n"
                + "analytics hit UA-1001-2 {&ea=TICK, &ec=EVENT, &el=win, &t=event}\n", printed.toString());
    }

    @Test
    public void shareReturnsNull() {
        assertNull(call("share_set", "{}"));
        assertNull(call("share_show", 0));
    }
}
