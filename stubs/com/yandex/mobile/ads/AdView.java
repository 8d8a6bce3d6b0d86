package com.yandex.mobile.ads;

import android.content.Context;
import android.view.View;

import standin.AdSlot;

/**
 * Stand-in for the Yandex Mobile Ads SDK's banner view (an ad service: not rebuilt); it delivers
 * through standin.AdSlot and measures to its ad size.
 */
public class AdView extends View {
    private final AdSlot slot;
    private AdEventListener listener;
    private AdSize adSize;
    private String blockId;

    public AdView(Context context) {
        super(context);
        this.slot = new AdSlot(context);
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    /**
     * This stub never calls onAdOpened, onAdLeftApplication or onAdClosed, which the Yandex SDK
     * fires as the user interacts with the banner.
     */
    public void loadAd(AdRequest request) {
        slot.load(listener::onAdLoaded, message -> listener.onAdFailedToLoad(new AdRequestError(message)));
    }

    public void destroy() {
        slot.destroy();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            float density = getResources().getDisplayMetrics().density;
            setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
        }
    }
}
