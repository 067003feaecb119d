/*
 * Stand-in for the Baidu ad SDK's InterstitialAd (com.baidu.mobads), with no network: a load with
 * an app sid succeeds and one with an empty sid fails, the listener is told on the main looper,
 * and showAd marks the ad shown.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String sid = AdView.appSid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sid == null || sid.isEmpty()) {
                    listener.onAdFailed("no app sid");
                } else {
                    listener.onAdReady();
                }
            }
        });
    }

    public void showAd(android.app.Activity activity) {
        System.out.println("ad shown: interstitial " + AdView.appSid);
        listener.onAdPresent();
    }

    public void destroy() {
    }
}
