/*
 * Stand-in for the Tencent ad SDK's InterstitialAdListener (com.qq.e.ads): told on the main
 * looper.
 */
package com.qq.e.ads;

public interface InterstitialAdListener {
    void onAdReceive();

    void onFail();

    void onExposure();

    void onClicked();

    void onBack();
}
