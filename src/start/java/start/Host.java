package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the host's part for the app under Robolectric, as Android would, and no more: it serves the
 * stand-in web hosts, idles the main looper, starts each activity that the app starts, and prints
 * each screen's texts, dialogs, toasts and outside intents.
 */
public class Host {

    public final List<SimpleWebServer> webHosts = new ArrayList<>();
    public ActivityController<? extends Activity> screen;
    public final List<Intent> outside = new ArrayList<>();
    private int toastsSeen = 0;
    private AlertDialog dialogSeen = null;

    public Host() {
        // frames come only as time passes, so the boot label's endless blink can't hold the looper
        ShadowChoreographer.setPaused(true);
    }

    /** Serves dir on each remote host port that app.boot.json names. */
    public Host serve(File dir) throws IOException, JSONException {
        JSONObject hosts = new JSONObject(Files.readString(new File("src/main/assets/app.boot.json").toPath()))
                .getJSONObject("remoteHosts");
        for (String name : hosts.keySet()) {
            SimpleWebServer server = new SimpleWebServer("127.0.0.1", new URL(hosts.getString(name)).getPort(), dir, true);
            server.start();
            webHosts.add(server);
        }
        return this;
    }

    public void stop() {
        for (SimpleWebServer server : webHosts) {
            server.stop();
        }
        webHosts.clear();
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> next = Robolectric.buildActivity(type, intent);
        ActivityController<? extends Activity> last = screen;
        if (last != null) {
            last.pause();
        }
        screen = next.setup();
        if (last != null) {
            last.stop();
            if (last.get().isFinishing()) {
                last.destroy();
            }
        }
        print();
        return next.get();
    }

    /** Idles the main looper until done, starting what the app starts; false on timeout. */
    public boolean runUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = Instant.now().toEpochMilli() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (Instant.now().toEpochMilli() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
        }
        return true;
    }

    /** Runs until the app shows that screen, and returns it (a cast failure on timeout). */
    public <T extends Activity> T runTo(Class<T> type, long timeoutMs) throws InterruptedException {
        runUntil(() -> type.isInstance(screen.get()), timeoutMs);
        return type.cast(screen.get());
    }

    void follow() {
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
            dialogSeen = dialog;
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (cls != null && cls.startsWith("ex.")) {
                try {
                    launch(Class.forName(cls).asSubclass(Activity.class), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                outside.add(intent);
                System.out.println("outside intent: " + intent.getAction() + " " + intent.getData());
            }
        }
    }

    /** Prints the current screen: its name, texts and web pages. */
    public void print() {
        Activity activity = screen.get();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("  web: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
