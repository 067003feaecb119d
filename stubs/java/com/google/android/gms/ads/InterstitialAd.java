/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (com.google.android.gms.ads), with no
 * network: loaded once its request gets an ad; show marks it shown, and a shown ad is no longer
 * loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.load(adUnitId, ok -> {
            loaded = ok;
            AdRequest.tell(listener, ok);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        System.out.println("ad shown: interstitial " + adUnitId);
        loaded = false;
    }
}
