/*
 * Returns a new random UUID in its 36-character hyphenated form on each call, so callers must
 * store it to reuse one id.
 */
package com.telritec.mobile.common.util;

import java.util.UUID;

public class DeviceUtils {

    public static String generateRandomDeviceId() {
        return UUID.randomUUID().toString();
    }
}
