package com.yandex.mobile.ads;

import android.content.Context;

import standin.AdSlot;

/**
 * Stand-in for the Yandex Mobile Ads SDK's entry (an ad service: not rebuilt): initialisation
 * completes on the main looper, and the consent given is kept for the host to read back.
 */
public final class MobileAds {
    private static boolean userConsent;

    public interface InitializationListener {
        void onInitializationCompleted();
    }

    public static void initialize(Context context, InitializationListener listener) {
        new AdSlot(context).post(listener::onInitializationCompleted);
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static boolean isUserConsent() {
        return userConsent;
    }

    /**
     * Fixed text here; the SDK returns its own version.
     */
    public static String getLibraryVersion() {
        return "stand-in";
    }
}
