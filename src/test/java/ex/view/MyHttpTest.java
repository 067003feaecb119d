package ex.view;

import static org.junit.Assert.assertEquals;

import air.pool.App;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyHttpTest {

    @After
    public void stopServer() {
        App.g.httpServer.stop();
    }

    static String fetch(String path, String post) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + App.g.httpPort + path).openConnection();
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

    @Test
    public void answersJs2appAndServesContent() throws Exception {
        File root = Files.createTempDirectory("content").toFile();
        Files.writeString(new File(root, "index.html").toPath(), "<title>game</title>");
        App.g.execUri = root.getPath();
        App.g.execWebRootPath = "wxd__game-t20141210_181647";
        new MainViewWeb().initHttp();

        assertEquals("test success:abc", fetch("/__js2app__", "test---WXD---abc"));
        assertEquals("<title>game</title>", fetch("/wxd__game-t20141210_181647/index.html", null));
    }
}
