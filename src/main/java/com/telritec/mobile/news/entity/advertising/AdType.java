/*
 * Names the four broad ad formats that are paired with an AdPlacement.
 */
package com.telritec.mobile.news.entity.advertising;

public enum AdType {
    INTERSTITIAL,
    BANNER,
    IMU,
    NATIVE_AD
}
