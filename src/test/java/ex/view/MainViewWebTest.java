/*
 * Checks the web main screen and its js2app bridge. The app's HTTP server on port 24842 serves the
 * unpacked content and answers POSTs to /__js2app__, where the body is a command and its fields
 * joined by ---WXD---. Tests call the bridge over real HTTP, as the page would, and check the
 * replies, stored data, the web view's last URL, intents sent outside, the clipboard and toasts.
 * Leaving the screen stops the server, and coming back starts it again.
 */
package ex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import air.pool.App;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class MainViewWebTest extends BootCase {

    /**
     * GETs url, or POSTs post as UTF-8 when it is not null, and returns the body as UTF-8; a
     * refused connection or an HTTP error throws.
     */
    static String read(String url, String post) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(post.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Always POSTs, since bridge commands travel in the body.
     */
    static String js2app(String body) throws Exception {
        return read("http://127.0.0.1:24842/__js2app__", body);
    }

    String lastUrl(MainViewWeb main) {
        return shadowOf(main._webView).getLastLoadedUrl();
    }

    @Test
    public void homePageIsServedByMyHttpWhichAnswersJs2app() throws Exception {
        MainViewWeb main = bootTo(MainViewWeb.class);
        String url = lastUrl(main);
        // The page URL carries the server port, the debug flag, the device pixel ratio with three
        // decimals, game_p and the web view flag.
        assertEquals("http://127.0.0.1:24842/wxd__game-t20261201_120000/index.html?app_port=24842&is_debug=0&dpr=1.000&game_p=720&is_webview=1", url);
        assertTrue(read(url, null).startsWith("<!DOCTYPE html>"));
        assertEquals("test success:abc", js2app("test---WXD---abc"));
        // The page also gets the bridge bound in as its APP object, and test answers directly
        // there.
        assertEquals("a123", ((MyJavascriptInterface) shadowOf(main._webView).getJavascriptInterface("APP")).test("a"));
    }

    @Test
    public void leavingStopsTheServerAndComingBackRestartsIt() throws Exception {
        MainViewWeb main = bootTo(MainViewWeb.class);
        host.screen.pause().stop();
        // Pausing tells the page it lost focus by loading a javascript: URL.
        assertEquals("javascript:onWindowDeactivate()", lastUrl(main));
        // Gives the server time to close before a refused connection is expected.
        Thread.sleep(400);
        try {
            js2app("test---WXD---x");
            fail();
        } catch (ConnectException expected) {
        }
        host.screen.restart().resume();
        assertEquals("javascript:onWindowActivate()", lastUrl(main));
        assertEquals("test success:x", js2app("test---WXD---x"));
    }

    @Test
    public void js2appSavesAndReadsDataAndTellsTheNetwork() throws Exception {
        bootTo(MainViewWeb.class);
        ConnectivityManager cm = (ConnectivityManager) App.ins.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("", js2app("saveData---WXD---best---WXD---42"));
        assertEquals("42", js2app("readData---WXD---best"));
        // Saving an empty value reads back empty, the same as a key that was never saved.
        assertEquals("", js2app("saveData---WXD---best---WXD---"));
        assertEquals("", js2app("readData---WXD---best"));
        assertEquals("", js2app("readData---WXD---none"));
        // Wifi is reported as 2, and an unknown getEnvir field as empty.
        assertEquals("2", js2app("getEnvir---WXD---networkType"));
        assertEquals("", js2app("getEnvir---WXD---battery"));
    }

    /**
     * Sends a bridge POST with a chosen Origin header and returns only the status. Pinning
     * HTTP/1.1 keeps the client from offering an HTTP/2 upgrade.
     */
    static int js2appFrom(String origin, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:24842/__js2app__"))
                .header("Origin", origin).POST(HttpRequest.BodyPublishers.ofString(body)).build();
        return HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build()
                .send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
    }

    @Test
    public void onlyTheAppsOwnPagesReachTheBridge() throws Exception {
        MainViewWeb main = bootTo(MainViewWeb.class);
        // A request from the app's own origin is served, while one from another origin gets 403.
        // The read of 2 shows that the refused save never happened.
        assertEquals(200, js2appFrom("http://127.0.0.1:24842", "saveData---WXD---best---WXD---2"));
        assertEquals(403, js2appFrom("http://127.0.0.1:24850", "saveData---WXD---best---WXD---1"));
        assertEquals("2", js2app("readData---WXD---best"));
        WebViewClient client = shadowOf(main._webView).getWebViewClient();
        String ownPage = "http://127.0.0.1:24842/wxd__game-t20261201_120000/rules.html";
        // The client handles both links: the app's own page loads in the same view, and the
        // outside page opens in LinkView.
        assertTrue(client.shouldOverrideUrlLoading(main._webView, ownPage));
        assertTrue(client.shouldOverrideUrlLoading(main._webView, "http://127.0.0.1:24850/rules.html"));
        assertEquals(ownPage, lastUrl(main));
        host.runUntil(() -> host.screen.get() instanceof LinkView, 5000);
        assertEquals("http://127.0.0.1:24850/rules.html", shadowOf(((LinkView) host.screen.get())._webView).getLastLoadedUrl());
    }

    @Test
    public void js2appSnapshotReplacesTheLastOne() throws Exception {
        bootTo(MainViewWeb.class);
        Bitmap page = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        page.eraseColor(0xff336699);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A PNG page goes in as base64 without line breaks. The bridge replies with the path of a
        // cache file that starts with the JPEG marker FF D8.
        String body = "saveSnapshot---WXD---" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        File first = new File(js2app(body));
        assertTrue(first.getPath().startsWith(App.ins.getCacheDir().getPath() + "/snapshot_"));
        byte[] jpeg = Files.readAllBytes(first.toPath());
        assertEquals((byte) 0xff, jpeg[0]);
        assertEquals((byte) 0xd8, jpeg[1]);
        // Waits over a second before the second snapshot, which must get a new file while the
        // first one is deleted.
        Thread.sleep(1100);
        File second = new File(js2app(body));
        assertNotEquals(first, second);
        assertFalse(first.exists());
        assertTrue(second.exists());
    }

    @Test
    public void js2appSharesTheAppAndShowsTips() throws Exception {
        bootTo(MainViewWeb.class);
        // shareQrCode replies with the path of an image file it wrote.
        String qr = js2app("shareQrCode");
        assertTrue(new File(qr).exists());
        js2app("copyShareLink");
        js2app("rateIt");
        js2app("showTip---WXD---Nice shot");
        // Waits for the toast and for both outside intents, the image share and the store page.
        host.runUntil(() -> ShadowToast.shownToastCount() > 0 && host.outside.size() == 2, 3000);
        Intent image = host.outside.stream().filter(intent -> intent.getType() != null).findFirst().get();
        assertEquals("file://" + qr, image.getDataString());
        assertEquals("image/*", image.getType());
        assertTrue(host.outside.stream().anyMatch(intent -> "market://details?id=air.pool".equals(intent.getDataString())));
        ClipboardManager clip = (ClipboardManager) App.ins.getSystemService(Context.CLIPBOARD_SERVICE);
        // copyShareLink puts the store link on the clipboard.
        assertEquals("https://play.google.com/store/apps/details?id=air.pool", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Nice shot", ShadowToast.getTextOfLatestToast());
    }
}
