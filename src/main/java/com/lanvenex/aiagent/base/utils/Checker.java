package com.lanvenex.aiagent.base.utils;

import com.lanvenex.aiagent.base.log.Logger2;

public class Checker {

    /**
     * Unlike checkTrue, this reports when the expression is true. Debug builds throw; other builds
     * only log.
     */
    public static void checkAndReport(boolean expression, String errorMessage) {
        if (expression) {
            if (DebugConfig.debugEnabled) {
                throw new IllegalStateException(errorMessage);
            } else {
                Logger2.errorThrowable("Checker", new IllegalStateException(errorMessage));
            }
        }
    }

    /**
     * Throws an {@link IllegalStateException} with the given message if the condition is false.
     */
    public static void checkTrue(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Throws a {@link NullPointerException} if the given argument is null.
     */
    public static void checkNotNull(Object obj, String nameForMessage) {
        if (obj == null) {
            // For example, checkNotNull(null, "ctx") throws "[ctx] argument should not be null!".
            throw new NullPointerException('[' + nameForMessage + "] argument should not be null!");
        }
    }

}
