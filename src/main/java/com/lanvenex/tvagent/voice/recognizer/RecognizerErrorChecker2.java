/*
 * Classifies recognizer error codes by delegating to a checker for the SDK that PlatformPolicy
 * currently selects. The checker is loaded by reflection and cached together with the SDK name it
 * was built for. Each query first rebuilds the checker when the selected SDK has changed.
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.text.TextUtils;

public class RecognizerErrorChecker2 {

    private static String currentSdk;
    private static RecognizerErrorChecker impl;

    private static void ensureImpl() {
        String voiceSdk = PlatformPolicy.getVoiceSdk();
        // The cached checker is reused only while its SDK matches the current selection.
        if (!TextUtils.isEmpty(currentSdk) && TextUtils.equals(voiceSdk, currentSdk)) {
            return;
        }

        switch (voiceSdk) {
            case "wx":
                try {
                    impl = (RecognizerErrorChecker) Class.forName("com.lanvenex.tvagent.voice.recognizer.WxRecognizerError").newInstance();
                    currentSdk = "wx";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ailab":
            // Any unrecognized SDK name falls through to the ailab checker.
            default:
                try {
                    impl = (RecognizerErrorChecker) Class.forName("com.lanvenex.tvagent.voice.recognizer.AilabRecognizerError").newInstance();
                    currentSdk = "ailab";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public static boolean isAudioRecorderError(int errorCode) {
        ensureImpl();
        // Reached only when no checker has ever loaded successfully, so the failure surfaces as an
        // exception rather than as a false answer.
        if (impl == null) {
            throw new IllegalStateException("impl is null, mCurrentSDK=" + currentSdk);
        }
        return impl.isAudioRecorderError(errorCode);
    }

    public static boolean isNetworkError(int errorCode) {
        ensureImpl();
        if (impl == null) {
            throw new IllegalStateException("impl is null, mCurrentSDK=" + currentSdk);
        }
        return impl.isNetworkError(errorCode);
    }
}
