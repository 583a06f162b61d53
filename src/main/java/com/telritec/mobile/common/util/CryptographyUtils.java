/*
 * Hashes text with SHA-1 or SHA-256 and computes HMAC-SHA1 or HMAC-SHA256 signatures, returning
 * raw digest bytes or lowercase hexadecimal strings. Every hex string comes from bytesToString,
 * which writes two characters per byte. A SHA-1 or HMAC-SHA1 result is therefore 40 characters,
 * and a SHA-256 or HMAC-SHA256 result is 64.
 */
package com.telritec.mobile.common.util;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptographyUtils {
    private static final String ENCODING = "UTF-8";
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";


    //==============================================
    //          SHA1
    //==============================================

    public static byte[] sha1(String text) throws IOException, NoSuchAlgorithmException {
        // Each call gets its own digest instance, so concurrent callers share no digest state.
        MessageDigest crypt = MessageDigest.getInstance("SHA-1");
        crypt.reset();
        // getBytes with a charset name declares UnsupportedEncodingException, which is an
        // IOException; that is why the method has its throws clause.
        crypt.update(text.getBytes(ENCODING));

        // 20 bytes for SHA-1.
        return crypt.digest();
    }

    public static String sha1ToString(String text) throws IOException, NoSuchAlgorithmException {
        return bytesToString(sha1(text));
    }

    //==============================================
    //          SHA256
    //==============================================

    public static byte[] sha256(String text) throws IOException, NoSuchAlgorithmException {
        MessageDigest crypt = MessageDigest.getInstance("SHA-256");
        crypt.reset();
        crypt.update(text.getBytes(ENCODING));

        // 32 bytes for SHA-256.
        return crypt.digest();
    }

    public static String sha256ToString(String text) throws IOException, NoSuchAlgorithmException {
        return bytesToString(sha256(text));
    }

    //==============================================
    //          HMAC
    //==============================================

    public static String hmacSha1(String value, String key)
            throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
        // The key here and the value below are turned into bytes with the platform default charset
        // rather than ENCODING. For non-ASCII text, the verifying side must use the same charset.
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA1_ALGORITHM);

        // Get an hmac_sha1 Mac instance and initialize with the signing key
        Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
        // init throws InvalidKeyException if the key cannot be used with the algorithm.
        mac.init(signingKey);

        // Compute the hmac on input data bytes
        return bytesToString(mac.doFinal(value.getBytes()));
    }

    public static String hmacSha256(String value, String key)
            throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
        // As in hmacSha1, the key and value bytes come from the platform default charset.
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA256_ALGORITHM);

        // Get an hmac_sha256 Mac instance and initialize with the signing key
        Mac mac = Mac.getInstance(HMAC_SHA256_ALGORITHM);
        mac.init(signingKey);

        // Compute the hmac on input data bytes
        return bytesToString(mac.doFinal(value.getBytes()));
    }

    //==============================================
    //          CONVERT
    //==============================================

    private static String bytesToString(byte[] bytes) {
        Formatter formatter = new Formatter();

        for (byte b : bytes) {
            // For a byte argument, %x treats negative values as unsigned, so -1 prints "ff" and 10
            // prints "0a"; %02x pads each byte to two digits.
            formatter.format("%02x", b);
        }

        // An empty array gives "".
        return formatter.toString();
    }

}
