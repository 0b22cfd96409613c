package com.tencent.qqlive.utils;

/**
 * Resource lookups against the application's resources.
 */
public class ResourceUtils {
    public static int getDimensionPixelSize(int dimenId) {
        return AppContext.getApplication().getResources().getDimensionPixelSize(dimenId);
    }
}
