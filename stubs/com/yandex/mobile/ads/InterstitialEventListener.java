package com.yandex.mobile.ads;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Yandex Mobile Ads SDK's interstitial listener (an ad service: not rebuilt).
 */
public interface InterstitialEventListener {
    void onInterstitialLoaded();

    void onInterstitialFailedToLoad(@NonNull AdRequestError error);

    void onAdOpened();

    void onInterstitialShown();

    void onAdLeftApplication();

    void onAdClosed();

    void onInterstitialDismissed();
}
