package com.telritec.mobile.news.entity.menu;

/**
 * MenuItemCustom: a configured menu entry that opens a web page. The title is shown as the menu
 * label and the push screen name is the label that pushes use to open it.
 */
public class MenuItemCustom {
    private String id;
    private String menuLabel;
    private String pushScreenLabel;
    private int iconResId;
    private String specialItemColorId;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(final String aId) {
        id = aId;
    }

    public String getMenuLabel() {
        return menuLabel;
    }

    public void setTitle(final String aTitle) {
        menuLabel = aTitle;
    }

    public String getPushScreenLabel() {
        return pushScreenLabel;
    }

    public void setPushScreenName(final String aPushScreenName) {
        pushScreenLabel = aPushScreenName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(final int aIconResId) {
        iconResId = aIconResId;
    }

    public String getSpecialItemColorId() {
        return specialItemColorId;
    }

    public void setSpecialItemColorId(final String aSpecialItemColorId) {
        specialItemColorId = aSpecialItemColorId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String aUrl) {
        url = aUrl;
    }
}
