/*
 * Drives the boot screen through each path it can take before the main screen: remote conf,
 * failover to a second host, saved and bundled conf, update prompts, stats and ads set from conf,
 * content download and unpacking, and network or HTTP failures. Each test edits the served conf or
 * seeds the app's files folder, boots through BootCase, and then waits on the host for a screen, a
 * dialog or a loaded conf. It then checks the trace log, the printed output or the app state.
 * Local content zips are named wxd__ plus the zip's base name, and each unpacks to a cache folder
 * of that base name.
 */
package ex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.pool.App;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import alib.DataIo;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BootViewTest extends BootCase {

    /**
     * A saved content name older than the served one, used to see old content replaced, or used
     * when nothing can be downloaded.
     */
    static final String OLD = "wxd__game-t20260101_000000";

    File files() {
        return App.ins.getFilesDir();
    }

    /**
     * Puts the served zip into the files folder under the given base name, as if an earlier boot
     * had downloaded it; that name decides whether the boot counts it as current.
     */
    void localContent(String name) throws Exception {
        Files.copy(new File(web, "content/" + ZIP).toPath(), new File(files(), name + ".zip").toPath());
    }

    @Test
    public void bootScreenShowsString1BlinkingWithNoProgress() throws Exception {
        // boot returns right after the launch, so these checks read the screen before any conf or
        // content arrives.
        BootView boot = boot();
        assertEquals("Loading...", boot._label.getText().toString());
        assertNotNull(boot._label.getAnimation());
        assertEquals("", boot._progress.getText().toString());
    }

    @Test
    public void remoteConfFromWebIsSaved() throws Exception {
        bootTo(MainViewWeb.class);
        assertTrue(App.g.isRemoteConf);
        // The trace names the first conf host and the id and version query that the boot adds to
        // the conf URL.
        assertTrue(traced("[CONF REMOTE-OK] http://127.0.0.1:24850/conf/app.conf.json?id=1001&av=1.9&cv=1"));
        // The saved copy must equal the served file, still in its encoded form.
        assertEquals(Files.readString(new File(web, "conf/app.conf.json").toPath()),
                Files.readString(new File(files(), "app.conf.json").toPath()));
    }

    @Test
    public void confFailsOverToCdn() throws Exception {
        // No host.serve call is made here, so the first conf host fails and only this second
        // server on the next port can answer, which forces the failover.
        SimpleWebServer cdn = new SimpleWebServer("127.0.0.1", 24851, web, true);
        cdn.start();
        try {
            launchBoot();
            host.runUntil(() -> host.screen.get() instanceof MainViewWeb, 15000);
        } finally {
            // Stopped in finally so that a failed wait leaves no server holding the port for the
            // next test.
            cdn.stop();
        }
        assertTrue(App.g.isRemoteConf);
        assertTrue(traced("[CONF REMOTE-OK] http://127.0.0.1:24851/"));
    }

    @Test
    public void confFallsBackToLastSavedConf() throws Exception {
        // With nothing served, the boot can only read this saved copy, and debug 7 shows it was
        // used rather than the bundled conf.
        conf("debug", 7);
        Files.copy(new File(web, "conf/app.conf.json").toPath(), new File(files(), "app.conf.json").toPath());
        launchBoot();
        // Waits on the conf itself rather than a screen, since conf loading is what is under test.
        host.runUntil(() -> App.g.conf != null, 10000);
        assertFalse(App.g.isRemoteConf);
        assertEquals(7, App.g.conf.get("debug"));
    }

    @Test
    public void confFallsBackToBundledConf() throws Exception {
        launchBoot();
        host.runUntil(() -> App.g.conf != null, 10000);
        assertFalse(App.g.isRemoteConf);
        assertTrue(traced("[CONF LOCAL---WITHIN]"));
        // The first stat id comes from the bundled asset conf.
        assertEquals("UA-1001-1", ((Object[]) App.g.conf.get("statIds"))[0]);
    }

    @Test
    public void brokenLastConfFallsBackToBundledConf() throws Exception {
        String saved = Files.readString(new File(web, "conf/app.conf.json").toPath());
        // cut off by an earlier write, so that its text is no whole base64
        Files.writeString(new File(files(), "app.conf.json").toPath(), saved.substring(0, saved.length() / 2 + 1));
        // The boot must log the failed saved conf, fall through to the bundled one and still reach
        // the main screen.
        launchBoot();
        assertTrue(host.runUntil(() -> host.screen.get() instanceof MainViewWeb, 10000));
        assertTrue(traced("[CONF LOCAL---LAST]"));
        assertTrue(traced("[CONF LOCAL---WITHIN]"));
    }

    /**
     * Serves a conf announcing version 2.5 to an app at 1.9, boots, and returns the prompt once it
     * shows. force goes to update.force and decides whether cancelling stops the boot. The message
     * prints both versions with two decimals.
     */
    AlertDialog updatePrompt(int force) throws Exception {
        conf("update.version", 2.5);
        conf("update.force", force);
        boot();
        host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your version 1.90 New version 2.50\r\nUpdate now?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void updatePromptOkOpensUpdateUrl() throws Exception {
        updatePrompt(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The OK click sends a view intent, which shows up in host.outside.
        host.runUntil(() -> !host.outside.isEmpty(), 3000);
        Intent intent = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:24850/download/air.pool-1.9.apk", intent.getDataString());
        assertEquals("Please install the new version", ((BootView) host.screen.get())._label.getText().toString());
        // Waits 300 ms with no exit condition to check that the boot stays on its screen after
        // sending the user to the update.
        host.runUntil(() -> false, 300);
        assertTrue(host.screen.get() instanceof BootView);
    }

    @Test
    public void updatePromptCancelGoesOn() throws Exception {
        updatePrompt(0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(host.runUntil(() -> host.screen.get() instanceof MainViewWeb, 10000));
    }

    @Test
    public void forcedUpdatePromptCancelStops() throws Exception {
        updatePrompt(1).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Gives the boot a second to go on if it wrongly did, before checking that it stopped.
        host.runUntil(() -> false, 1000);
        BootView boot = (BootView) host.screen.get();
        assertEquals("Please install the new version\r\nThis version can no longer be used", boot._label.getText().toString());
        // A forced update stops the boot before any ad object is made.
        assertNull(App.g.ad);
    }

    @Test
    public void statsAndAdsFollowConf() throws Exception {
        conf("ad.banner.flag", 0);
        // Slot 0 has empty ids and slot 1 has real ones. The test expects the android-us selector
        // to match here and pick slot 1, while the banner flag of 0 turns off only allowAds[2].
        conf("ad.slots", new JSONArray("[[\"gad\",\"\",\"\"],[\"gad\",\"ca-app-pub-1001/3\",\"ca-app-pub-1001/4\"]]"));
        conf("ad.selectors", new JSONObject("{\"android-default\":0,\"android-us\":1}"));
        bootTo(MainViewWeb.class);
        assertTrue(printed.toString().contains("analytics hit UA-1001-1 {&cd=BOOT, &t=screenview}"));
        assertNotNull(App.g.statGoogle);
        assertTrue(App.g.allowAds[1]);
        assertFalse(App.g.allowAds[2]);
        assertTrue(App.g.ad.GetLoadedStatus(1));
    }

    @Test
    public void adSlotFallsBackToDefaultSelector() throws Exception {
        conf("ad.slots", new JSONArray("[[\"gad\",\"\",\"\"],[\"gad\",\"ca-app-pub-1001/3\",\"ca-app-pub-1001/4\"]]"));
        // No selector matches android-cn here, so android-default picks slot 0, whose empty ids
        // cannot load.
        conf("ad.selectors", new JSONObject("{\"android-default\":0,\"android-cn\":1}"));
        bootTo(MainViewWeb.class);
        // Gives a slot load 200 ms to report, so that a false status means the empty slot was
        // picked and not that a load was still pending.
        host.runUntil(() -> false, 200);
        assertFalse(App.g.ad.GetLoadedStatus(1));
    }

    @Test
    public void contentIsDownloadedAndUnpackedOverOlderContent() throws Exception {
        // Seeds an old zip and an old unpacked folder, both of which must be gone once the new
        // content is unpacked.
        localContent(OLD);
        new File(App.ins.getCacheDir(), OLD).mkdirs();
        BootView boot = boot();
        host.runUntil(() -> host.screen.get() instanceof MainViewWeb, 15000);
        // Progress ends at 100.00% after the download.
        assertEquals("100.00%", boot._progress.getText().toString());
        assertTrue(new File(files(), "wxd__" + ZIP).exists());
        assertTrue(new File(App.ins.getCacheDir(), "wxd__game-t20261201_120000/index.html").exists());
        assertFalse(new File(files(), OLD + ".zip").exists());
        assertFalse(new File(App.ins.getCacheDir(), OLD).exists());
    }

    @Test
    public void contentIsUnpackedOffTheMainThread() throws Exception {
        localContent("wxd__game-t20261201_120000");
        // Loads the bundled conf by hand and calls initConfStep2 directly, skipping the conf
        // fetch. _initCompleted is still false right after that call, which shows the unpacking
        // runs on another thread and not inside the call.
        App.g.conf = (HashMap) DataIo.jsonStrToObj(DataIo.decodeString(DataIo.assetToUtf8("app.conf.json")));
        BootView boot = launchBoot();
        boot.initConfStep2();
        assertFalse(boot._initCompleted);
        host.runTo(MainViewWeb.class, 10000);
        assertTrue(new File(App.g.execUri, "index.html").exists());
    }

    @Test
    public void contentThatCannotBeUnpackedLeavesNoFolder() throws Exception {
        File zip = new File(files(), "wxd__bad.zip");
        // The second entry treats index.html, already written as a file, as a folder, so unpacking
        // fails part way and unzip must delete the partly written folder.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.putNextEntry(new ZipEntry("index.html/game.js"));
        }
        File folder = new File(App.ins.getCacheDir(), "wxd__bad");
        BootView.unzip(zip, folder);
        assertFalse(folder.exists());
    }

    @Test
    public void localContentAsNewAsRemoteIsNotDownloaded() throws Exception {
        // With the served zip deleted, any download would fail. Reaching the main screen with no
        // DOWNLOAD trace therefore shows that the same-named local zip was taken as current.
        localContent("wxd__game-t20261201_120000");
        new File(web, "content/" + ZIP).delete();
        bootTo(MainViewWeb.class);
        assertFalse(traced("[DOWNLOAD start]"));
        assertEquals(new File(App.ins.getCacheDir(), "wxd__game-t20261201_120000").getPath(), App.g.execUri);
        assertTrue(new File(App.g.execUri, "index.html").exists());
    }

    @Test
    public void noNetworkGoesOnWithLocalContent() throws Exception {
        localContent(OLD);
        ConnectivityManager cm = (ConnectivityManager) App.ins.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the boot skips the download and uses the
        // saved OLD content.
        shadowOf(cm).setActiveNetworkInfo(null);
        bootTo(MainViewWeb.class);
        assertTrue(traced("No network connection\r\nPlease check your network and try again"));
        assertEquals(new File(App.ins.getCacheDir(), OLD).getPath(), App.g.execUri);
        assertTrue(new File(App.g.execUri, "index.html").exists());
    }

    @Test
    public void httpErrorGoesOnWithNoContent() throws Exception {
        // Points the conf at a zip the server lacks, so the download gets a 404 and no content is
        // set.
        conf("content.fileName", "missing-t20261202_000000.zip");
        bootTo(MainViewWeb.class);
        assertTrue(traced("Get Bin Failed:404"));
        assertNull(App.g.execUri);
        // with no content no server runs, and leaving the view must not crash the app
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught errors from any thread during the stop are collected instead of ending the run,
        // and the old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            host.screen.pause().stop();
            // Gives threads started by pause and stop 400 ms to fail, if they would.
            Thread.sleep(400);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void otherExecUsesDirectUrl() throws Exception {
        // With exec 1, the web view loads the page from the remote play URL instead of the local
        // server, but it still passes app_port.
        conf("content.exec", 1);
        MainViewWeb main = bootTo(MainViewWeb.class);
        assertTrue(shadowOf(main._webView).getLastLoadedUrl().startsWith("http://127.0.0.1:24850/play/index.html?app_port=24842&"));
    }

    @Test
    public void mainViewSchedulesReminderThatNotifies() throws Exception {
        bootTo(MainViewWeb.class);
        AlarmManager alarms = (AlarmManager) App.ins.getSystemService(Context.ALARM_SERVICE);
        // Fires the alarm that the main screen scheduled, as if its time had come.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        // Lets the main looper run for 200 ms so that the alarm's notification is posted.
        host.runUntil(() -> false, 200);
        NotificationManager notes = (NotificationManager) App.ins.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(notes).getAllNotifications().get(0);
        assertEquals("Pool", note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Long time no see \u2192 Come back for a game", note.extras.getString(Notification.EXTRA_TEXT));
    }
}
