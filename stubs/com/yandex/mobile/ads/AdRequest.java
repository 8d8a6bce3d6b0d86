package com.yandex.mobile.ads;

/**
 * Stand-in for the Yandex Mobile Ads SDK's ad request (an ad service: not rebuilt).
 */
public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
