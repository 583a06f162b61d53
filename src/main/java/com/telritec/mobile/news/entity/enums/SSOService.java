/*
 * Enumerates four SSO service values, which carry no extra data.
 */
package com.telritec.mobile.news.entity.enums;

/**
 * SSOService.
 */
public enum SSOService {
    NEWS,
    REPLICA,
    LIGHT_ENA,
    LIGHT_REPLICA
}
