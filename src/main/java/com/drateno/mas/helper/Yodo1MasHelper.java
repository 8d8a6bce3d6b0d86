/*
 * Holds three privacy flags in one shared instance: the host writes them through the setters and
 * every adapter reads them through the getters. Each flag is false until it is set.
 */
package com.drateno.mas.helper;

/**
 * The privacy choices the host sets and every adapter reads.
 */
public class Yodo1MasHelper {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final Yodo1MasHelper INSTANCE = new Yodo1MasHelper();

    private boolean gdprUserConsent;
    private boolean ccpaDoNotSell;
    private boolean coppaAgeRestricted;

    public static Yodo1MasHelper getInstance() {
        return INSTANCE;
    }

    public boolean isGDPRUserConsent() {
        return gdprUserConsent;
    }

    public void setGDPRUserConsent(boolean consent) {
        gdprUserConsent = consent;
    }

    public boolean isCCPADoNotSell() {
        return ccpaDoNotSell;
    }

    public void setCCPADoNotSell(boolean doNotSell) {
        ccpaDoNotSell = doNotSell;
    }

    public boolean isCOPPAAgeRestricted() {
        return coppaAgeRestricted;
    }

    public void setCOPPAAgeRestricted(boolean ageRestricted) {
        coppaAgeRestricted = ageRestricted;
    }
}
