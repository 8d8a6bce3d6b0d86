package com.my.target.ads;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import standin.AdSlot;

/**
 * Stand-in for the MyTarget SDK's banner view (an ad service: not rebuilt); it delivers through
 * standin.AdSlot. A view with no slot id set fails its load; a loaded view reports onShow when it
 * is attached to a window.
 */
public class MyTargetView extends View {
    private final AdSlot slot;
    private int slotId;
    private MyTargetViewListener listener;

    public MyTargetView(Context context) {
        super(context);
        this.slot = new AdSlot(context);
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void load() {
        if (slotId == 0) {
            slot.post(() -> listener.onNoAd("no slot id", this));
        } else {
            slot.load(() -> listener.onLoad(this), message -> listener.onNoAd(message, this));
        }
    }

    public void destroy() {
        slot.destroy();
    }

    public String getAdSource() {
        return "myTarget slot " + slotId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (slot.isLoaded()) {
            slot.post(() -> listener.onShow(this));
        }
    }

    public interface MyTargetViewListener {
        void onLoad(@NonNull MyTargetView view);

        void onNoAd(@NonNull String reason, @NonNull MyTargetView view);

        void onShow(@NonNull MyTargetView view);

        void onClick(@NonNull MyTargetView view);
    }
}
