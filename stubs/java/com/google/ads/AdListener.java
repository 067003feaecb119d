/*
 * Stand-in for the old AdMob SDK's AdListener (com.google.ads): told on the main looper.
 */
package com.google.ads;

public interface AdListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

    void onDismissScreen(Ad ad);

    void onLeaveApplication(Ad ad);

    void onPresentScreen(Ad ad);
}
