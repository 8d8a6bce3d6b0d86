package com.yandex.mobile.ads;

/**
 * Stand-in for the Yandex Mobile Ads SDK's banner size (an ad service: not rebuilt), in dp.
 */
public final class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
