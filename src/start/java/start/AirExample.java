/*
 * Runs the extension from the AIR side in one pass, as an example. run loads the extension, makes
 * its context and gives that context an activity, then stores the context and its function table
 * in the two fields. After that, every step goes through call, which looks the function up by
 * name, runs it, idles the main looper and prints one line. The fields must be set before call is
 * used.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.pelvaro.x.AneX;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A short example of the AIR runtime's part: it loads the extension, makes its context in an
 * activity that Robolectric builds, calls the context's functions by name, and prints each call's
 * result and each status event.
 */
@RunWith(RobolectricTestRunner.class)
public class AirExample {

    /**
     * Filled from context.getFunctions() in run; a name that call asks for and that is not in this
     * map makes functions.get return null, so the call throws a NullPointerException.
     */
    Map<String, FREFunction> functions;
    FREContext context;

    /**
     * Idling the main looper right after each call lets work posted to the main thread happen
     * before the next line reads it. Without it, the toast printed after the tip call or the
     * intent read after open_uri could be missing. Only the first argument is shown, so the
     * timer's second value and the bitmap never appear in the printed line.
     */
    FREObject call(String name, FREObject... args) {
        FREObject result = functions.get(name).call(context, args);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = result == null ? "null" : String.valueOf(valueOf(result));
        System.out.println(name + (args.length > 0 ? "(" + valueOf(args[0]) + ")" : "") + " -> " + shown);
        return result;
    }

    /**
     * Tries the string form first and falls back to the int form only when getAsString throws
     * ClassCastException, so init(1) prints 1 while the sys_get names print as text.
     */
    static Object valueOf(FREObject object) {
        try {
            return object.getAsString();
        } catch (ClassCastException e) {
            return object.getAsInt();
        }
    }

    @Test
    public void run() {
        FREExtension extension = new AneX();
        extension.initialize();
        context = extension.createContext("com.pelvaro.x");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.setActivity(activity);
        functions = context.getFunctions();
        // Copying into a TreeMap sorts the keys, so the names print in alphabetical order whatever
        // order the context's map keeps.
        System.out.println("functions: " + new TreeMap<>(functions).keySet());

        call("init", FREObject.newObject(1));
        call("sys_get", FREObject.newObject("networkType"));
        call("sys_get", FREObject.newObject("chan"));
        call("sys_get", FREObject.newObject("packageName"));
        call("sys_set", FREObject.newObject("tip"), FREObject.newObject("Hello from AIR"));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Four bytes hold the single pixel of the 1×1 bitmap that follows.
        byte[] pixels = {(byte) 0xff, 0, 0, (byte) 0xff};
        call("sys_set", FREObject.newObject("cacheshot"), new FREBitmapData(1, 1, pixels));
        call("sys_set", FREObject.newObject("open_uri"), FREObject.newObject("https://example.org/pool"));
        // Reads the intent that open_uri started from this activity; the data string is the URI
        // passed in.
        System.out.println("outside intent: " + shadowOf(activity).getNextStartedActivity().getDataString());
        // The JSON array has the same shape as the one in AneXTest. There the first value is the
        // gap in seconds (3600 becomes 3600000 ms) and each alarm multiplies the gap by the second
        // value.
        call("sys_set", FREObject.newObject("timer"), FREObject.newObject("[3600, 1.1, \"Pool\", \"Long time no see\", \"Come back for a game\"]"));
        call("ad_set", FREObject.newObject("[1, \"ca-app-pub-1001/1\"]"));
        call("ad_show", FREObject.newObject(1));
        call("stat_set", FREObject.newObject("[\"tencent-key\", \"UA-1001-2\"]"), FREObject.newObject("play"));
        call("stat_tick", FREObject.newObject("win"));
        call("share_set", FREObject.newObject("{}"));
        call("share_show", FREObject.newObject(0));
    }
}
