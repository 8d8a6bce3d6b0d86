package com.my.target.common;

/**
 * Stand-in for the MyTarget SDK's privacy settings (an ad service: not rebuilt): it keeps the
 * flags it is given, for the host to read back.
 */
public final class MyTargetPrivacy {
    private static boolean userConsent;
    private static boolean ccpaUserConsent;
    private static boolean userAgeRestricted;

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void setCcpaUserConsent(boolean consent) {
        ccpaUserConsent = consent;
    }

    public static void setUserAgeRestricted(boolean restricted) {
        userAgeRestricted = restricted;
    }

    public static boolean isUserConsent() {
        return userConsent;
    }

    public static boolean isCcpaUserConsent() {
        return ccpaUserConsent;
    }

    public static boolean isUserAgeRestricted() {
        return userAgeRestricted;
    }
}
