package com.my.target.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import standin.AdSlot;

/**
 * Stand-in for the MyTarget SDK's rewarded ad (an ad service: not rebuilt); it delivers through
 * standin.AdSlot.
 */
public class RewardedAd {
    private final int slotId;
    private final AdSlot slot;
    private RewardedAdListener listener;

    public RewardedAd(int slotId, Context context) {
        this.slotId = slotId;
        this.slot = new AdSlot(context);
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        slot.load(() -> listener.onLoad(this), message -> listener.onNoAd(message, this));
    }

    public void show() {
        // In this stub, show never calls onClick, unlike the MyTarget SDK, which reports the
        // user's taps on the ad through it.
        slot.show(() -> listener.onDisplay(this), () -> listener.onReward(new Reward(), this),
                () -> listener.onDismiss(this));
    }

    public void dismiss() {
        slot.destroy();
    }

    public String getAdSource() {
        return "myTarget slot " + slotId;
    }

    public interface RewardedAdListener {
        void onLoad(@NonNull RewardedAd ad);

        void onNoAd(@NonNull String reason, @NonNull RewardedAd ad);

        void onDisplay(@NonNull RewardedAd ad);

        void onClick(@NonNull RewardedAd ad);

        void onDismiss(@NonNull RewardedAd ad);

        void onReward(@NonNull Reward reward, @NonNull RewardedAd ad);
    }
}
