/*
 * Stand-in for the Play services analytics Tracker (com.google.android.gms.analytics), with no
 * network: each hit it is sent is printed with its screen name.
 */
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> params) {
        TreeMap<String, String> hit = new TreeMap<String, String>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        System.out.println("analytics hit " + trackingId + " " + hit);
    }
}
