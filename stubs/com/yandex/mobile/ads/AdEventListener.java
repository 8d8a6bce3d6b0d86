package com.yandex.mobile.ads;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Yandex Mobile Ads SDK's banner listener (an ad service: not rebuilt).
 */
public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(@NonNull AdRequestError error);

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();
}
