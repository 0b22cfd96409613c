/*
 * Fingerprints the signing certificates of an installed package. getSignatures fetches them
 * through the InstalledAppListMonitor wrapper of getPackageInfo. getSignatureHashes then digests
 * each one through getSignatureHash with the chosen algorithm, returning one lowercase hex string
 * per signature.
 */
package com.tencent.qqliveaudiobox.basicapi.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class SignatureUtils {

    public static String getSignatureHash(Signature sig, String type) {
        byte[] hexBytes = sig.toByteArray();
        // Returned unchanged when MessageDigest has no such algorithm.
        String fingerprint = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            if (digest != null) {
                byte[] digestBytes = digest.digest(hexBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestB : digestBytes) {
                    // ORing with 0x100 forces three hex digits, so substring(1, 3) keeps a
                    // zero-padded pair: byte 0x0A becomes "10a" and then "0a".
                    sb.append(Integer.toHexString((digestB & 0xFF) | 0x100).substring(1, 3));
                }
                fingerprint = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return fingerprint;
    }

    public static Signature[] getSignatures(Context appContext, String packageName) {
        try {
            return InstalledAppListMonitor.getPackageInfo(appContext.getPackageManager(), packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<String> getSignatureHashes(Context appContext, String packageName, String type) {
        ArrayList<String> signatures = new ArrayList<String>();
        try {
            // A null array for an unknown package makes the loop throw, and the catch turns that
            // into an empty list.
            Signature[] sigs = getSignatures(appContext, packageName);
            for (Signature sig : sigs) {
                String signatureHash = "error!";
                // Only MD5, SHA1 and SHA256 are recognised, case-sensitively; any other type adds
                // "error!" for each signature.
                if ("MD5".equals(type)) {
                    signatureHash = getSignatureHash(sig, "MD5");
                } else if ("SHA1".equals(type)) {
                    signatureHash = getSignatureHash(sig, "SHA1");
                } else if ("SHA256".equals(type)) {
                    signatureHash = getSignatureHash(sig, "SHA256");
                }
                signatures.add(signatureHash);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signatures;
    }

}
