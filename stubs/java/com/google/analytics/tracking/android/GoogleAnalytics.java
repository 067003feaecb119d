/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), with no network: the
 * trackers by id and the default one.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;

/**
 * Hands out one cached Tracker per tracking id; the default tracker is only what setDefaultTracker
 * stored.
 */
public class GoogleAnalytics {

    private static final GoogleAnalytics instance = new GoogleAnalytics();
    private final HashMap<String, Tracker> trackers = new HashMap<String, Tracker>();
    private Tracker defaultTracker;

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    public Tracker getTracker(String trackingId) {
        if (!trackers.containsKey(trackingId)) {
            trackers.put(trackingId, new Tracker(trackingId));
        }
        return trackers.get(trackingId);
    }

    public void setDefaultTracker(Tracker tracker) {
        defaultTracker = tracker;
    }

    public Tracker getDefaultTracker() {
        return defaultTracker;
    }
}
