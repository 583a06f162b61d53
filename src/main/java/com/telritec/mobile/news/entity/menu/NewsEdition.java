/*
 * Holds one news edition's settings as plain mutable strings: its name, id, domain, production and
 * staging base URLs, production and staging primary menu feeds, one secondary menu feed and a push
 * list id. Every field starts null and changes only through its own setter. No validation,
 * defaulting or copying happens here, so a getter returns exactly what was last set, or null.
 */
package com.telritec.mobile.news.entity.menu;

/**
 * NewsEdition.
 */
public class NewsEdition {
    private String editionName;
    private String editionId;
    /**
     * This field is read and written through getEditionDomain and setEditionDomain.
     */
    private String editionDomaine;
    /**
     * The prod and stage base URLs are kept side by side, and this class never chooses between
     * them.
     */
    private String baseUrlProd;
    private String baseUrlStage;
    /**
     * The primary menu feed is split into prod and stage values, the same way as the base URLs.
     */
    private String primaryMenuFeedProd;
    private String primaryMenuFeedStage;
    /**
     * The secondary menu feed is kept as a single value, with no prod and stage split.
     */
    private String secondaryMenuFeed;
    private String pushListId;

    public String getEditionName() {
        return editionName;
    }

    public void setEditionName(final String aEditionName) {
        editionName = aEditionName;
    }


    public String getEditionId() {
        return editionId;
    }

    public void setEditionId(final String aEditionId) {
        editionId = aEditionId;
    }

    public String getEditionDomain() {
        return editionDomaine;
    }

    public void setEditionDomain(final String aEditionDomaine) {
        editionDomaine = aEditionDomaine;
    }

    public String getBaseUrlProd() {
        return baseUrlProd;
    }

    public void setBaseUrlProd(final String aBaseUrlProd) {
        baseUrlProd = aBaseUrlProd;
    }

    public String getBaseUrlStage() {
        return baseUrlStage;
    }

    public void setBaseUrlStage(final String aBaseUrlStage) {
        baseUrlStage = aBaseUrlStage;
    }

    public String getPrimaryMenuFeedProd() {
        return primaryMenuFeedProd;
    }

    public void setPrimaryMenuFeedProd(final String aPrimaryMenuFeedProd) {
        primaryMenuFeedProd = aPrimaryMenuFeedProd;
    }

    public String getPrimaryMenuFeedStage() {
        return primaryMenuFeedStage;
    }

    public void setPrimaryMenuFeedStage(final String aPrimaryMenuFeedStage) {
        primaryMenuFeedStage = aPrimaryMenuFeedStage;
    }

    public String getSecondaryMenuFeed() {
        return secondaryMenuFeed;
    }

    public void setSecondaryMenuFeed(final String aSecondaryMenuFeed) {
        secondaryMenuFeed = aSecondaryMenuFeed;
    }

    public String getPushListId() {
        return pushListId;
    }

    public void setPushListId(final String aPushListId) {
        pushListId = aPushListId;
    }
}
