package start;

import static org.robolectric.Shadows.shadowOf;

import air.pool.App;

import android.webkit.WebView;

import ex.view.BootView;
import ex.view.MainViewWeb;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: serves stubs/web as the remote hosts, runs the app from its launcher activity, and
 * on the web main view fetches the page that its WebView was given, as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWeb {

    @Test
    public void run() throws Exception {
        Host host = new Host().serve(new File("stubs/web"));
        try {
            host.launch(BootView.class, null);
            WebView web = host.runTo(MainViewWeb.class, 30000)._webView;
            String url = shadowOf(web).getLastLoadedUrl();
            try (BufferedReader page = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
                System.out.println("page: " + page.readLine());
            }
        } finally {
            App.g.httpServer.stop();
            host.stop();
        }
    }
}
