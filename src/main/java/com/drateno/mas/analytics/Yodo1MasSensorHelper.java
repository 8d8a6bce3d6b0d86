package com.drateno.mas.analytics;

/**
 * Analytics of the mediation core: the outcomes an adapter tracks for its ad requests.
 */
public class Yodo1MasSensorHelper {

    /**
     * The adapter base only logs these results, along with its advert code and format.
     */
    public enum AdResult {
        SUCCESS, FAIL
    }
}
