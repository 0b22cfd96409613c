package com.tencent.tads.utility;

import android.view.View;

/** Ids for the views the ad code builds in code. */
public final class ViewIdUtils {
    private ViewIdUtils() {
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
