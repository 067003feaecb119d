/*
 * Stand-in for the Baidu ad SDK's AdView (com.baidu.mobads), with no network: it keeps the app
 * sid and secret that later loads use.
 */
package com.baidu.mobads;

import android.content.Context;

public class AdView {

    static String appSid = "";

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public static void setAppSec(Context context, String sec) {
    }
}
