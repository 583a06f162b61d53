/*
 * Collects the inputs for one ad request in a single mutable object. The activity, type and
 * placement are fixed by the constructor. Every other field starts as null, false or
 * AdPlacement.NO_INDEX, and setters fill it in in any order. Nothing here validates the values or
 * checks that they fit together, so a consumer must handle fields that were never set.
 */
package com.telritec.mobile.news.entity.advertising;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.List;

public class AdParams {

    private Activity activity;
    private ViewGroup adContainer;
    private AdType adType;
    private AdPlacement adPlacement;
    /**
     * Starts at the sentinel that AdPlacement.getWallyTagsPosition reads as "no suffix". A request
     * that never calls setAdIndex therefore maps to the bare position name.
     */
    private int adIndex = AdPlacement.NO_INDEX;
    private String context;
    private Bundle extraTargeting;
    private AdManagerAdView adView;
    private DPIArticle article;
    /**
     * Stores the caller's list reference as given, so later changes the caller makes to that list
     * are visible here.
     */
    private List<Integer> padding;
    private boolean hasFullScreenWidth;
    private boolean isImpressionEnabled;
    private String unitId;

    /**
     * Takes only the three values fixed for the lifetime of the request and accepts them without
     * null checks.
     */
    public AdParams(Activity activity,AdType adType, AdPlacement adPlacement) {
        this.activity = activity;
        this.adType = adType;
        this.adPlacement = adPlacement;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public AdType getAdType() {
        return adType;
    }

    public AdPlacement getAdPlacement() {
        return adPlacement;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public Bundle getExtraTargeting() {
        return extraTargeting;
    }

    public void setExtraTargeting(Bundle extraTargeting) {
        this.extraTargeting = extraTargeting;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public DPIArticle getArticle() {
        return article;
    }

    public void setArticle(DPIArticle article) {
        this.article = article;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public AdManagerAdView getAdView() {
        return adView;
    }

    public void setAdView(AdManagerAdView adView) {
        this.adView = adView;
    }

    public List<Integer> getPadding() {
        return padding;
    }

    public void setPadding(List<Integer> padding) {
        this.padding = padding;
    }

    public boolean hasFullScreenWidth() {
        return hasFullScreenWidth;
    }

    public void setHasFullScreenWidth(boolean hasFullScreenWidth) {
        this.hasFullScreenWidth = hasFullScreenWidth;
    }

    public boolean isImpressionEnabled() {
        return isImpressionEnabled;
    }

    public void setImpressionEnabled(boolean impressionEnabled) {
        isImpressionEnabled = impressionEnabled;
    }

}
