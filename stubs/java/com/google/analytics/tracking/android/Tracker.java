/*
 * Stand-in for Google Analytics v3's Tracker (com.google.analytics.tracking.android), with no
 * network: each hit it is sent is printed with the fields that are set on it.
 */
package com.google.analytics.tracking.android;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final String trackingId;
    private final TreeMap<String, String> fields = new TreeMap<String, String>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void set(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    public void send(Map<String, String> params) {
        TreeMap<String, String> hit = new TreeMap<String, String>(fields);
        hit.putAll(params);
        System.out.println("analytics hit " + trackingId + " " + hit);
    }
}
