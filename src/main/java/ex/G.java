/*
 * Holds settings shared across the app. Init stores the boot map and the storage directories, and
 * the conf map must be set on its field before any method that reads it runs. convertUrlVar
 * expands URL templates from boot, choosing hosts by country code. getCurrentGameP matches a
 * content size to the screen, and statIt sends analytics events through the statGoogle tracker.
 */
package ex;

import air.pool.App;

import alib.Envir;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ex.ad.AD;
import ex.view.MyHttp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class G {

    public String BOOT_FILE_NAME = "app.boot.json";
    public String CONF_FILE_NAME = "app.conf.json";
    public String LANGUAGE_STRINGS_FILE_NAME = "app.language_strings.csv";
    public String LANGUAGE_SUPPORT_FILE_NAME = "app.language_support.csv";
    public String CONTENT_FILE_NAME_PREFIX = "wxd__";
    public File FILE_ROOT_DIRECTORY;
    public File EXEC_ROOT_DIRECTORY;
    public File CACHE_ROOT_DIRECTORY;
    public boolean isRemoteConf;
    public Tracker statGoogle;
    public AD ad;
    public HashMap<String, Object> boot;
    public HashMap<String, Object> conf;

    public MyHttp httpServer;
    public String execUri = "";
    public String execWebRootPath = "";
    public int execType = 0;
    public int httpPort = 24842;

    public String homeUrl;
    public boolean isLocalHomeUrl;
    public boolean[] allowAds = {false, false, false, false};

    /**
     * Must run before any method that reads boot, since they dereference it without a check; the
     * exec root starts as the same directory as the cache root.
     */
    public void Init(HashMap<String, Object> Boot) {
        boot = Boot;
        FILE_ROOT_DIRECTORY = App.ins.getFilesDir();
        CACHE_ROOT_DIRECTORY = App.ins.getCacheDir();
        EXEC_ROOT_DIRECTORY = CACHE_ROOT_DIRECTORY;
    }



    /**
     * Joins the per-country web host with the expanded remoteConfUrlA template; B below does the
     * same with the CDN host and remoteConfUrlB.
     */
    public String getRemoteConfUrlA() {
        return getRemoteWebHost() + convertUrlVar((String) (boot.get("remoteConfUrlA")));
    }

    public String getRemoteConfUrlB() {
        return getRemoteWebCdnHost() + convertUrlVar((String) (boot.get("remoteConfUrlB")));
    }

    /**
     * Looks for a remoteHosts key of "web_" plus Envir.getISO_3166(), e.g. "web_FR" for "FR", and
     * falls back to the plain "web" entry when no key matches.
     */
    public String getRemoteWebHost() {
        String key = "web_" + Envir.getISO_3166();
        HashMap<String, String> hosts = (HashMap) boot.get("remoteHosts");

        for (String k : hosts.keySet()) {
            if (k.equals(key)) {
                return hosts.get(k);
            }
        }
        return hosts.get("web");
    }

    public String getRemoteWebCdnHost() {
        String key = "web-cdn_" + Envir.getISO_3166();
        HashMap<String, String> hosts = (HashMap<String, String>) boot.get("remoteHosts");

        for (String k : hosts.keySet()) {
            if (k.equals(key)) {
                return hosts.get(k);
            }
        }
        return hosts.get("web-cdn");
    }

    /**
     * Placeholders in the first group are always replaced; the rest are handled only when present,
     * so getCurrentGameP, which needs conf, runs only for $GP.
     */
    public String convertUrlVar(String url) {
        String id = getAppId();
        String no = getAppNo();
        String sysName = Envir.getSysName();
        String chanName = getChanName();
        String pkgName = Envir.getAppPackageName();
        String verStr = Envir.getAppVer();
        String confVer = (String) boot.get("confVer");
        String lang6 = Envir.getISO_639();
        String country3 = Envir.getISO_3166();

        // String.replace is literal, so "$" needs no escaping, but every value must be non-null,
        // boot's confVer included, because replace throws NullPointerException on a null
        // replacement.
        String tmpStr = url
                .replace("$SYS", sysName)
                .replace("$CN", chanName)
                .replace("$PN", pkgName)
                .replace("$ID", id)
                .replace("$NO", no)
                .replace("$AV", verStr)
                .replace("$CV", confVer)
                .replace("$I6", lang6)
                .replace("$I3", country3);

        String tmpFlag;

        tmpFlag = "$DT";
        if (tmpStr.contains(tmpFlag)) {
            Date now = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
            String nowStr = formatter.format(now);
            tmpStr = tmpStr.replace(tmpFlag, nowStr);
        }

        tmpFlag = "$remoteConfHost";
        if (tmpStr.contains(tmpFlag))
            tmpStr = tmpStr.replace(tmpFlag, getRemoteWebHost());

        tmpFlag = "$webHost";
        if (tmpStr.contains(tmpFlag))
            tmpStr = tmpStr.replace(tmpFlag, getRemoteWebHost());

        tmpFlag = "$cdnHost";
        if (tmpStr.contains(tmpFlag))
            tmpStr = tmpStr.replace(tmpFlag, getRemoteWebCdnHost());

        tmpFlag = "$GP";
        if (tmpStr.contains(tmpFlag)) {
            tmpStr = tmpStr.replace(tmpFlag, String.valueOf(getCurrentGameP()));
        }
        return tmpStr;
    }


    public String getChanName() {
        // The channel is fixed, so getAppId always looks up the "play" key.
        String ret = "play";
        ret = ret.toLowerCase();
        return ret;
    }

    public String getAppNo() {
        return String.valueOf(boot.get("no"));
    }

    public String getAppId() {
        HashMap<String, String> ids = (HashMap<String, String>) boot.get("ids");
        // Ids map channel names to app ids; "0" is returned when the channel has no entry.
        String id = ids.get(getChanName());
        return id == null ? "0" : id;
    }

    public String getAppUrl() {
        return (String) conf.get("appUrl");
    }


    /**
     * Expects conf.content to hold an Integer fileVersion and an Object[] GamePs of Integers; any
     * other types fail the casts.
     */
    int getFileVersion() {
        return (Integer) ((HashMap) conf.get("content")).get("fileVersion");
    }

    Object[] getGamePs() {
        return (Object[]) ((HashMap) conf.get("content")).get("GamePs");
    }

    /**
     * Scores each size P by |P / shortSide - 1| and returns the size with the lowest score: with
     * sizes {720, 1080} on a 1080x1920 screen the short side is 1080, the scores are 0.333 and 0,
     * and 1080 wins.
     */
    public int getCurrentGameP() {
        Object[] Ps = getGamePs();

        int[] screenS = Envir.getScreenSize();

        int screenW = screenS[0] > screenS[1] ? screenS[1] : screenS[0];

        ArrayList<Double> scales = new ArrayList<>();
        // Keyed by score, so equal scores keep the later index: sizes 540 and 1620 against a short
        // side of 1080 both score 0.5, and 1620 is kept.
        HashMap<Double, Integer> map = new HashMap<>();

        // pick the entry whose size is closest to the screen's short side
        double K;
        for (int i = 0, len = Ps.length; i < len; i++) {
            int P = (Integer) Ps[i];
            K = Math.abs((double) P / screenW - 1d);
            scales.add(K);
            map.put(K, i);
        }

        // An empty GamePs array leaves scales empty, and get(0) then throws
        // IndexOutOfBoundsException.
        Collections.sort(scales);
        return (Integer) Ps[map.get(scales.get(0))];
    }

    public void statIt(String category, String action, String label) {
        // Null labels become empty here; the overload that carries a value passes label on
        // unchanged.
        if (label == null) {
            label = "";
        }

        statGoogle.send(new HitBuilders.EventBuilder(category, action)
                .setLabel(label).build());
    }

    public void statIt(String category, String action, String label, long barIndex) {


        statGoogle.send(new HitBuilders.EventBuilder(category, action)
                .setLabel(label)
                .setValue(barIndex).build());

    }


    public String getEnvir(String name) {
        String ret = "";
        switch (name) {

            case "networkType":
                ret = String.valueOf(Envir.getNetworkType());
                break;

        }

        return ret;
    }

    public String getArgv() {

        // Reads conf.ad.interstitial.roundAd, which must be an Integer; the result is
        // "size,locale,value", e.g. "1080,<Envir.getISO_639_3166()>,3".
        int roundAd = (Integer) (((HashMap) (((HashMap) conf.get("ad")).get("interstitial"))).get("roundAd"));

        return String.format(Locale.US, "%d,%s,%d", getCurrentGameP(), Envir.getISO_639_3166(), roundAd);
    }


}
