/*
 * Checks each name that the game's Lua side passes to Bridge.cocos_call, on the screen that the
 * boot opens. Before every test, cocos sets content.exec to 10 and boots to MainViewCocos with
 * BootCase's helpers. Calls whose data has more than one part join the parts with ---WXD---.
 * outside waits for an intent that leaves the app and takes it from host.outside. Other checks
 * read the clipboard, files, toasts, the banner's visibility and printed hits.
 */
package ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.pool.App;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import ex.view.BootCase;
import ex.view.LinkView;
import ex.view.MainViewCocos;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The calls of the game's Lua scripts, on the Cocos main view that the boot opens. */
public class BridgeTest extends BootCase {

    /**
     * The store link that copyShareLink puts on the clipboard and that the shared QR code must
     * decode to.
     */
    static final String APP_URL = "https://play.google.com/store/apps/details?id=air.pool";

    @Before
    public void cocos() throws Exception {
        conf("content.exec", 10);
        bootTo(MainViewCocos.class);
    }

    static String call(String name, String data) {
        return Bridge.cocos_call(name, data);
    }

    /**
     * Waits up to 3 s for an intent that leaves the app. If none arrives, remove(0) throws
     * IndexOutOfBoundsException.
     */
    Intent outside() throws Exception {
        host.runUntil(() -> !host.outside.isEmpty(), 3000);
        return host.outside.remove(0);
    }

    @Test
    public void answersTheGameWithItsArgumentsAndHosts() {
        assertEquals("test success:abc", call("test", "abc"));
        assertEquals("720,en-us,3", call("getArgv", ""));
        assertEquals("http://127.0.0.1:24850", call("getRemoteWebHost", ""));
        assertEquals("http://127.0.0.1:24851", call("getRemoteWebCdnHost", ""));
        // A name the bridge does not handle answers with an empty string.
        assertEquals("", call("nothing", ""));
        // After web_us and web-cdn_us are added to the live boot map, both answers follow them. So
        // the hosts are read from that map on every call, not kept from boot.
        @SuppressWarnings("unchecked")
        HashMap<String, String> hosts = (HashMap<String, String>) App.g.boot.get("remoteHosts");
        hosts.put("web_us", "http://127.0.0.1:24860");
        hosts.put("web-cdn_us", "http://127.0.0.1:24861");
        assertEquals("http://127.0.0.1:24860", call("getRemoteWebHost", ""));
        assertEquals("http://127.0.0.1:24861", call("getRemoteWebCdnHost", ""));
    }

    @Test
    public void convertsEachUrlVariable() {
        // Each $ variable in the pipe-separated list maps to the value in the same position of the
        // expected string.
        assertEquals("android|play|air.pool|1001|1|1.9|1|en|us|720|http://127.0.0.1:24850|http://127.0.0.1:24851|http://127.0.0.1:24850",
                call("convertUrlVar", "$SYS|$CN|$PN|$ID|$NO|$AV|$CV|$I6|$I3|$GP|$webHost|$cdnHost|$remoteConfHost"));
        // $DT becomes eight digits, an underscore and six digits.
        assertTrue(call("convertUrlVar", "t=$DT").matches("t=\\d{8}_\\d{6}"));
    }

    @Test
    public void showsTipsAndOnlyAllowedAds() throws Exception {
        // The '%' checks that the log text reaches the trace unchanged, not as a format string.
        call("log", "100% done");
        assertTrue(traced("100% done"));
        call("showTip", "Nice shot");
        View banner = App.g.ad.GetViewBy(2);
        call("showAd", "2");
        // The toast is posted, so the looper runs until one has been shown.
        host.runUntil(() -> ShadowToast.shownToastCount() > 0, 2000);
        assertEquals("Nice shot", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, banner.getVisibility());
        call("closeAd", "2");
        // With a condition that is never true, runUntil just idles the looper for 100 ms, which
        // gives closeAd time to hide the banner.
        host.runUntil(() -> false, 100);
        assertEquals(View.GONE, banner.getVisibility());
        // Once a type is not allowed, showAd leaves the banner GONE.
        App.g.allowAds[2] = false;
        call("showAd", "2");
        host.runUntil(() -> false, 100);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void statItSendsHitsWithTwoToFourArguments() {
        // The parts are category, action, optional label and optional value. A missing label is
        // sent empty, and &ev appears only when a fourth part is given.
        call("statIt", "game---WXD---win");
        call("statIt", "game---WXD---win---WXD---table 2");
        call("statIt", "game---WXD---score---WXD---table 2---WXD---42");
        String hits = printed.toString();
        assertTrue(hits.contains("analytics hit UA-1001-1 {&cd=BOOT, &ea=win, &ec=game, &el=, &t=event}"));
        assertTrue(hits.contains("analytics hit UA-1001-1 {&cd=BOOT, &ea=win, &ec=game, &el=table 2, &t=event}"));
        assertTrue(hits.contains("analytics hit UA-1001-1 {&cd=BOOT, &ea=score, &ec=game, &el=table 2, &ev=42, &t=event}"));
    }

    @Test
    public void ratesOpensLinksAndCopiesTheShareLink() throws Exception {
        call("rateIt", "");
        assertEquals("market://details?id=air.pool", outside().getDataString());
        call("copyShareLink", "");
        call("openLink", "http://127.0.0.1:24850/rules.html---WXD---Rules");
        host.runUntil(() -> host.screen.get() instanceof LinkView, 3000);
        assertEquals("http://127.0.0.1:24850/rules.html", host.screen.get().getIntent().getStringExtra("url"));
        ClipboardManager clip = (ClipboardManager) App.ins.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(APP_URL, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareQrCodeWritesAReadableQrCodeAndShowsIt() throws Exception {
        String path = call("shareQrCode", "");
        assertEquals("file://" + path, outside().getDataString());
        Bitmap card = BitmapFactory.decodeFile(path);
        int[] pixels = new int[card.getWidth() * card.getHeight()];
        card.getPixels(pixels, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(card.getWidth(), card.getHeight(), pixels);
        assertEquals(APP_URL, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void saveSnapshotWritesTheNextFrameWithTheShareCardAndShowsIt() throws Exception {
        // saveSnapshot does not write at once; it writes when the next frame is drawn. The frame
        // fed here is 480×320, and the saved image keeps its width and is more than 256 pixels
        // taller. The pixel at (10,10) still comes from the frame.
        assertTrue(call("getSnapshotUri", "").matches(App.ins.getCacheDir().getPath() + "/snapshot_\\d+\\.jpg"));
        call("saveSnapshot", "");
        Bitmap frame = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff2e7d32);
        Cocos2dxRenderer.onDrawFrame(frame);
        String shown = outside().getData().getPath();
        Bitmap saved = BitmapFactory.decodeFile(shown);
        assertEquals(480, saved.getWidth());
        assertTrue(saved.getHeight() > 320 + 256);
        int pixel = saved.getPixel(10, 10);
        assertTrue(Color.green(pixel) > 100 && Color.red(pixel) < 80);
    }

    @Test
    public void savesAndReadsDataAndTellsTheNetwork() {
        // saveData answers with an empty string. An empty value reads back as an empty string, and
        // so does a key that was never saved.
        assertEquals("", call("saveData", "best---WXD---42"));
        assertEquals("42", call("readData", "best"));
        assertEquals("", call("saveData", "best---WXD---"));
        assertEquals("", call("readData", "best"));
        assertEquals("", call("readData", "none"));
        ConnectivityManager cm = (ConnectivityManager) App.ins.getSystemService(Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, getEnvir reports networkType as "0".
        assertEquals("0", call("getEnvir", "networkType"));
    }
}
