/*
 * Stand-in for the Baidu ad SDK's InterstitialAdListener (com.baidu.mobads): told on the main
 * looper.
 */
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
