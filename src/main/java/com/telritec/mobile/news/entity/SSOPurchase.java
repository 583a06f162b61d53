/*
 * Mutable holder of purchase values, all strings except the renewable flag, with no checks in its
 * accessors, so an unset string stays null and the flag stays false. The only logic is in the two
 * has-methods, which use TextUtils.isEmpty on their groups of fields. That means null and an empty
 * string both count as unset, while a string of spaces counts as set. The object carries no
 * identity rules of its own: two purchases with the same values are still distinct objects.
 */
package com.telritec.mobile.news.entity;

import android.text.TextUtils;

/**
 * Purchase sent to the SSO purchase manager. The edition fields form its access parameters and the
 * sku and token its purchase parameters; each group is sent only when one of its values is set.
 */
public class SSOPurchase {

    private String id;
    private String loginID;
    private String anonymousID;
    private String applicationID;
    private String offerID;
    private String paymentID;
    private String type;
    private String sku;
    private String campaign;
    private String paymentMode;
    private String price;
    /**
     * Dates are kept as plain strings, so their format is whatever the caller sets; nothing here
     * parses or compares them.
     */
    private String purchaseDate;
    private String endDate;
    private String token;
    private String editionLg;
    private String editionZone;
    private String editionDate;
    /**
     * Defaults to false, so a purchase reads as non-renewable unless setIsRenewable(true) has been
     * called.
     */
    private boolean isRenewable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getAnonymousID() {
        return anonymousID;
    }

    public void setAnonymousID(String anonymousID) {
        this.anonymousID = anonymousID;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public String getOfferID() {
        return offerID;
    }

    public void setOfferID(String offerID) {
        this.offerID = offerID;
    }

    public String getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(String paymentID) {
        this.paymentID = paymentID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEditionLg() {
        return editionLg;
    }

    public void setEditionLg(String editionLg) {
        this.editionLg = editionLg;
    }

    public String getEditionZone() {
        return editionZone;
    }

    public void setEditionZone(String editionZone) {
        this.editionZone = editionZone;
    }

    public String getEditionDate() {
        return editionDate;
    }

    public void setEditionDate(String editionDate) {
        this.editionDate = editionDate;
    }

    public boolean isRenewable() {
        return isRenewable;
    }

    public void setIsRenewable(boolean isRenewable) {
        this.isRenewable = isRenewable;
    }

    /**
     * Returns true as soon as any one of the three edition values has at least one character.
     * Example: editionLg "fr" with zone and date null gives true, while all three null or "" gives
     * false.
     */
    public boolean hasAccessParameters() {
        return !TextUtils.isEmpty(editionLg) || !TextUtils.isEmpty(editionZone) || !TextUtils.isEmpty(editionDate);
    }

    /**
     * Same test on sku and token: a token alone, with sku null, is enough to return true; both
     * null or empty returns false.
     */
    public boolean hasPurchaseParameters() {
        return !TextUtils.isEmpty(sku) || !TextUtils.isEmpty(token);
    }
}
