/*
 * Checks the CryptographyUtils hash and HMAC helpers against fixed expected hex digests, and the
 * form-encoded body that VolleyManager.getBodyToSign builds for signing. The HMAC helpers take the
 * message first and the key second.
 */
package com.telritec.mobile.common.util;

import com.telritec.mobile.common.manager.VolleyManager;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class CryptographyUtilsTest {

    // Known answers: RFC 4231 and RFC 2202 test case 2, FIPS 180 "abc"
    @Test
    public void signaturesMatchTheStandardVectors() throws Exception {
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                CryptographyUtils.hmacSha256("what do ya want for nothing?", "Jefe"));
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
                CryptographyUtils.hmacSha1("what do ya want for nothing?", "Jefe"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CryptographyUtils.sha1ToString("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", CryptographyUtils.sha256ToString("abc"));
    }

    @Test
    public void bodyToSignEncodesValuesInMapOrder() {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("login", "jean dupont");
        body.put("city", "Liège");
        // Values are URL-encoded as UTF-8, a space becoming a plus, and every pair, the last one
        // included, ends with an ampersand, in the map's insertion order.
        assertEquals("login=jean+dupont&city=Li%C3%A8ge&", VolleyManager.getBodyToSign(body));
    }
}
