/*
 * Declares the status values a newspaper can hold.
 */
package com.telritec.mobile.news.entity.enums;

public enum NewspaperStatus {
    NO,
    DOWNLOADED,
    UNZIP,
    SERIALIZED,
    OK,
    DELETED
}
