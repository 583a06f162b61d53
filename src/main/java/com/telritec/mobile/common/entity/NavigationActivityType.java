package com.telritec.mobile.common.entity;

/**
 * Navigation type that can be done from one activity to another one.
 */
public enum NavigationActivityType {

    /**
     * Declaration order fixes the ordinal() values, so reordering these constants changes them.
     */
    PUSH,
    MENU,
    PRESENT;
}
