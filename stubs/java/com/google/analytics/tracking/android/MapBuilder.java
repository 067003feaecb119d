/*
 * Stand-in for Google Analytics v3's MapBuilder (com.google.analytics.tracking.android): the
 * fields of one hit.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects one hit's fields under &-prefixed keys; createEvent adds &ev only when a value is
 * given.
 */
public class MapBuilder {

    private final HashMap<String, String> map = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        return new MapBuilder().put("&t", "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder().put("&t", "event").put("&ec", category).put("&ea", action).put("&el", label);
        return value == null ? builder : builder.put("&ev", value.toString());
    }

    private MapBuilder put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
