/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms.ads), with no
 * network, and the load that the ads make with it: an ad unit id gets an ad, an empty one is
 * refused, and the listener is told on the main looper.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    interface Answer {
        void answered(boolean loaded);
    }

    /** Loads for an ad unit: the answer comes on the main looper. */
    void load(final String adUnitId, final Answer answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer.answered(adUnitId != null && !adUnitId.isEmpty());
            }
        });
    }

    static void tell(AdListener listener, boolean loaded) {
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
        }
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
