package ex.view;

import air.pool.App;

import alib.DataIo;

import android.app.Activity;

import ex.G;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import start.Host;

/** The app started at BootView, with a copy of stubs/web as its remote hosts. */
@RunWith(RobolectricTestRunner.class)
public abstract class BootCase {

    protected static final String ZIP = "game-t20261201_120000.zip";

    protected Host host = new Host();
    protected File web;
    protected long booted = 0;
    protected ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream stdout = System.out;

    @Before
    public void copyWeb() throws Exception {
        App.g = new G();
        System.setOut(new PrintStream(new TeeOutputStream(stdout, printed), true));
        web = Files.createTempDirectory("web").toFile();
        for (String name : new String[] {"conf/app.conf.json", "content/" + ZIP}) {
            Path to = new File(web, name).toPath();
            Files.createDirectories(to.getParent());
            Files.copy(new File("stubs/web", name).toPath(), to);
        }
    }

    @After
    public void stopServers() throws Exception {
        host.stop();
        if (App.g.httpServer != null) {
            App.g.httpServer.stop();
        }
        System.setOut(stdout);
        // the boot's conf threads end 3.2 s after it starts; none may reach the next test
        Thread.sleep(Math.max(0, booted + 3500 - Instant.now().toEpochMilli()));
    }

    /** Sets one value of the remote conf, at a dotted path. */
    protected void conf(String path, Object value) throws Exception {
        File file = new File(web, "conf/app.conf.json");
        JSONObject json = new JSONObject(DataIo.decodeString(Files.readString(file.toPath())));
        String[] keys = path.split("\\.");
        JSONObject at = json;
        for (int i = 0; i < keys.length - 1; i++) {
            at = at.getJSONObject(keys[i]);
        }
        at.put(keys[keys.length - 1], value);
        Files.writeString(file.toPath(), encode(json.toString()));
    }

    /** The conf files' format: base64 with no line breaks, reversed, then rotated by a fifth. */
    static String encode(String json) {
        String r = new StringBuilder(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8))).reverse().toString();
        return r.substring(r.length() / 5) + r.substring(0, r.length() / 5);
    }

    /** Starts the app at BootView, with the remote hosts as the test serves them. */
    protected BootView launchBoot() {
        BootView boot = host.launch(BootView.class, null);
        // its onStart, within the launch, starts the conf threads
        booted = Instant.now().toEpochMilli();
        return boot;
    }

    protected BootView boot() throws Exception {
        host.serve(web);
        return launchBoot();
    }

    protected <T extends Activity> T bootTo(Class<T> screen) throws Exception {
        boot();
        return host.runTo(screen, 15000);
    }

    static class TeeOutputStream extends OutputStream {
        final OutputStream one, two;

        TeeOutputStream(OutputStream one, OutputStream two) {
            this.one = one;
            this.two = two;
        }

        @Override
        public void write(int b) throws java.io.IOException {
            one.write(b);
            two.write(b);
        }
    }

    protected static boolean traced(String text) {
        return ShadowLog.getLogsForTag("trace").stream().anyMatch(log -> log.msg.contains(text));
    }
}
