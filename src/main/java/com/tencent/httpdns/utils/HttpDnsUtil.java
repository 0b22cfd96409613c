/*
 * Static helpers for DNS answers. One checks a dotted IPv4 address with a regex, one loosely
 * checks for IPv6, and two convert between hex strings and bytes.
 */
package com.tencent.httpdns.utils;

import java.util.regex.Pattern;

/**
 * IP address checks and hex conversion for the DNS answers.
 */
public class HttpDnsUtil {
    /**
     * Each octet must be 0 to 255 without leading zeros: "0" and "255" match, "01" and "256" do
     * not.
     */
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** True for a dotted IPv4 address. */
    public static boolean isIpPatternsMatches(String ip) {
        return ip != null && IPV4.matcher(ip.trim()).matches();
    }

    public static boolean isIPv6(String ip) {
        // Loose check, not trimmed: any string with a colon and only hex digits, colons and dots
        // passes, such as "::".
        return ip != null && ip.indexOf(':') >= 0 && ip.matches("^[0-9a-fA-F:.]+$");
    }

    public static byte[] hexStringToBytes(String hex) {
        // Null or odd length gives an empty array; a non-hex pair still throws
        // NumberFormatException from parseInt.
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // For "0aff" the result is {0x0a, (byte) 0xff}, the second byte being -1.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking after the shift drops the sign bits, so byte -1 becomes "ff"; digits come
            // out in lower case.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
