package com.yandex.mobile.ads;

import android.content.Context;

import standin.AdSlot;

/**
 * Stand-in for the Yandex Mobile Ads SDK's interstitial ad (an ad service: not rebuilt); it
 * delivers through standin.AdSlot.
 */
public class InterstitialAd {
    private final AdSlot slot;
    private InterstitialEventListener listener;
    private String blockId;

    public InterstitialAd(Context context) {
        this.slot = new AdSlot(context);
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) {
        this.listener = listener;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void loadAd(AdRequest request) {
        slot.load(listener::onInterstitialLoaded,
                message -> listener.onInterstitialFailedToLoad(new AdRequestError(message)));
    }

    public boolean isLoaded() {
        return slot.isLoaded();
    }

    public void show() {
        // In this stub, show never fires onAdLeftApplication or onInterstitialDismissed, unlike
        // the Yandex SDK's interstitial.
        slot.show(listener::onAdOpened, listener::onInterstitialShown, listener::onAdClosed);
    }

    public void destroy() {
        slot.destroy();
    }
}
