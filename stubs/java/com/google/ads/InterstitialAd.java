/*
 * Stand-in for the old AdMob SDK's InterstitialAd (com.google.ads), with no network: a load with
 * an ad id succeeds and one with an empty id fails, the listener is told on the main looper, and
 * show marks the ad shown.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String adId;
    private AdListener listener;

    public InterstitialAd(Activity activity, String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adId == null || adId.isEmpty()) {
                    listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.INVALID_REQUEST);
                } else {
                    listener.onReceiveAd(InterstitialAd.this);
                }
            }
        });
    }

    public void show() {
        System.out.println("ad shown: interstitial " + adId);
    }
}
