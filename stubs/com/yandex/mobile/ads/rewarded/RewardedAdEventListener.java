package com.yandex.mobile.ads.rewarded;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.AdRequestError;

/**
 * Stand-in for the Yandex Mobile Ads SDK's rewarded listener (an ad service: not rebuilt).
 */
public interface RewardedAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(@NonNull AdRequestError error);

    void onAdOpened();

    void onAdShown();

    void onAdLeftApplication();

    void onAdClosed();

    void onAdDismissed();

    void onRewarded(@NonNull Reward reward);
}
