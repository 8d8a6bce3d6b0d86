package com.drateno.mas;

/**
 * Entry of the mediation core; the adapters use its ad formats.
 */
public class Yodo1Mas {

    /**
     * The adapter base treats any value other than Reward or Interstitial as Banner.
     */
    public enum AdType {
        Reward, Interstitial, Banner
    }
}
