package com.telritec.mobile.news.entity.enums;

/**
 * Store Source: the list a store screen shows (kiosk, supplements of a newspaper, purchases).
 */
public enum StoreSource {
    KIOSK,
    SUPPLEMENTS,
    PURCHASES
}
