package com.tencent.qqliveaudiobox.dimen;

import android.content.Context;

/**
 * Reads a dimension resource as whole pixels for the context's density.
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int getPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
