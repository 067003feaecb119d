/*
 * Stand-in for the Tencent ad SDK's InterstitialAd (com.qq.e.ads), with no network: a load with
 * an app id and a slot succeeds and one with an empty id fails, the listener is told on the main
 * looper, and showAsPopupWindown marks the ad shown.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final String appId;
    private final String slot;
    private InterstitialAdListener listener;

    public InterstitialAd(Activity activity, String appId, String slot) {
        this.appId = appId;
        this.slot = slot;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId.isEmpty() || slot.isEmpty()) {
                    listener.onFail();
                } else {
                    listener.onAdReceive();
                }
            }
        });
    }

    public void showAsPopupWindown() {
        System.out.println("ad shown: interstitial " + appId + "," + slot);
        listener.onExposure();
    }

    public void closePopupWindow() {
    }
}
