package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;

import standin.AdSlot;

/**
 * Stand-in for the Yandex Mobile Ads SDK's rewarded ad (an ad service: not rebuilt); it delivers
 * through standin.AdSlot.
 */
public class RewardedAd {
    private final AdSlot slot;
    private RewardedAdEventListener listener;
    private String blockId;

    public RewardedAd(Context context) {
        this.slot = new AdSlot(context);
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void loadAd(AdRequest request) {
        slot.load(listener::onAdLoaded, message -> listener.onAdFailedToLoad(new AdRequestError(message)));
    }

    public boolean isLoaded() {
        return slot.isLoaded();
    }

    public void show() {
        // In this stub, show never fires onAdLeftApplication or onAdDismissed, unlike the Yandex
        // SDK's rewarded ad.
        slot.show(listener::onAdOpened, listener::onAdShown, () -> listener.onRewarded(new Reward()), listener::onAdClosed);
    }

    public void destroy() {
        slot.destroy();
    }
}
