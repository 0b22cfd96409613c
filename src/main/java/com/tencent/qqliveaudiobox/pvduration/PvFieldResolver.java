package com.tencent.qqliveaudiobox.pvduration;

/**
 * Turns a page class's canonical name into its page id: the simple class name.
 */
public final class PvFieldResolver {
    private PvFieldResolver() {
    }

    public static String resolveField(String canonicalName) {
        if (canonicalName == null) {
            return null;
        }
        return canonicalName.substring(canonicalName.lastIndexOf('.') + 1);
    }
}
