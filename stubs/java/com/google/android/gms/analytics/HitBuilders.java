/*
 * Stand-in for the Play services analytics HitBuilders (com.google.android.gms.analytics): the
 * fields of a screen view or an event hit.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes screen-view and event hit maps under &-prefixed keys; EventBuilder.build copies, so later
 * setters leave built maps alone.
 */
public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("&t", "screenview");
            return map;
        }
    }

    public static class EventBuilder {

        private final HashMap<String, String> map = new HashMap<String, String>();

        public EventBuilder(String category, String action) {
            map.put("&t", "event");
            map.put("&ec", category);
            map.put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            map.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            map.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(map);
        }
    }
}
