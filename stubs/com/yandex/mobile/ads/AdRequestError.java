package com.yandex.mobile.ads;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Yandex Mobile Ads SDK's load error (an ad service: not rebuilt).
 */
public final class AdRequestError {
    private final String description;

    public AdRequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdRequestError{" + description + "}";
    }
}
