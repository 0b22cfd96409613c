/*
 * Each method returns lower-case hex with two characters per byte, so sign gives 40 characters,
 * hmacSha256 64 and hash 32.
 */
package com.tencent.qqlivetv.base.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signatures and digests for the API access token: sign is HMAC-SHA1 of the data with the key,
 * hash is MD5; hmacSha256 signs the co-binding query; all as lower-case hex.
 */
public class CryptoUtils {
    /**
     * Unlike the other two methods, this one passes algorithm and key errors straight to the
     * caller as a checked Exception.
     */
    public static String sign(byte[] data, byte[] key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return toHex(mac.doFinal(data));
    }

    public static String hmacSha256(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Key and data are both encoded as UTF-8 before signing, so the same text always gives
            // the same signature.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask drops the sign bits that b >> 4 extends: byte 0x9a is -102, -102 >> 4 is
            // -7, and -7 & 0xf is 9, giving "9a". Byte 0x05 gives "05", so leading zeros are kept.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
