/*
 * Pairs an ad type with an ad placement. Both are set once in the constructor and only read
 * afterwards.
 */
package com.telritec.mobile.news.entity.advertising;

public class AdEntry {
    private AdType adType;
    private AdPlacement adPlacement;

    public AdEntry(AdType adType, AdPlacement adPlacement) {
        this.adType = adType;
        this.adPlacement = adPlacement;
    }

    public AdType getAdType() {
        return adType;
    }

    public AdPlacement getAdPlacement() {
        return adPlacement;
    }
}
