package com.my.target.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import standin.AdSlot;

/**
 * Stand-in for the MyTarget SDK's interstitial ad (an ad service: not rebuilt); it delivers
 * through standin.AdSlot.
 */
public class InterstitialAd {
    private final int slotId;
    private final AdSlot slot;
    private InterstitialAdListener listener;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
        this.slot = new AdSlot(context);
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        slot.load(() -> listener.onLoad(this), message -> listener.onNoAd(message, this));
    }

    public void show() {
        slot.show(() -> listener.onDisplay(this), () -> listener.onVideoCompleted(this),
                () -> listener.onDismiss(this));
    }

    public void dismiss() {
        slot.destroy();
    }

    public String getAdSource() {
        return "myTarget slot " + slotId;
    }

    public interface InterstitialAdListener {
        void onLoad(@NonNull InterstitialAd ad);

        void onNoAd(@NonNull String reason, @NonNull InterstitialAd ad);

        void onDisplay(@NonNull InterstitialAd ad);

        void onClick(@NonNull InterstitialAd ad);

        void onDismiss(@NonNull InterstitialAd ad);

        void onVideoCompleted(@NonNull InterstitialAd ad);
    }
}
