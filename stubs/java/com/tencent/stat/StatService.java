/*
 * Stand-in for the Tencent analytics SDK's StatService (com.tencent.stat), with no network: each
 * hit it is sent is printed with the app key, channel and strategy.
 */
package com.tencent.stat;

import android.content.Context;

public class StatService {

    private static String appKey = null;

    public static boolean startStatService(Context context, String key, String sdkVersion) {
        appKey = key;
        hit("start", sdkVersion);
        return true;
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        hit("event", eventId);
    }

    private static void hit(String type, String value) {
        System.out.println("stat hit " + appKey + " [" + StatConfig.installChannel + ", " + StatConfig.strategy + "] " + type + ": " + value);
    }
}
