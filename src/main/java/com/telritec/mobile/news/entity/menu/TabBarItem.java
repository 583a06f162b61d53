package com.telritec.mobile.news.entity.menu;

/**
 * TabBarItem: a configured tab of the tab bar. The extra parameters depend on the action type:
 * MENU takes the menu label, SECTION_NORMAL the section id ("0" for La Une), SECTION_SINGLE the
 * section feed and template name, WEBVIEW the URL.
 */
public class TabBarItem {
    private String label;
    private int iconResId;
    private ActionType actionType;
    private String extraParam1;
    private String extraParam2;

    public String getLabel() {
        return label;
    }

    public void setLabel(final String aLabel) {
        label = aLabel;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(final int aIconResId) {
        iconResId = aIconResId;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(final ActionType aActionType) {
        actionType = aActionType;
    }

    public String getExtraParam1() {
        return extraParam1;
    }

    public void setExtraParam1(final String aExtraParam1) {
        extraParam1 = aExtraParam1;
    }

    public String getExtraParam2() {
        return extraParam2;
    }

    public void setExtraParam2(final String aExtraParam2) {
        extraParam2 = aExtraParam2;
    }

    /**
     * What a tap on the tab opens.
     */
    public enum ActionType {
        MENU,
        SECTION_NORMAL,
        SECTION_SINGLE,
        WEBVIEW
    }
}
