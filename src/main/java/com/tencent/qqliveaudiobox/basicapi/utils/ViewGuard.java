/*
 * Gates readiness checks on a static handle. Each assert method returns normally while handle is
 * null; otherwise it runs throw null, which raises NullPointerException. install only runs the
 * activity check.
 */
package com.tencent.qqliveaudiobox.basicapi.utils;

import android.app.Activity;
import android.view.View;

public class ViewGuard {
    private static GuardHandle handle;

    // GuardHandle has no operations, so a set handle fails immediately
    public static void assertViewReady(View view) {
        if (handle != null) {
            throw null;
        }
    }

    public static void assertActivityReady(Activity activity) {
        if (handle != null) {
            throw null;
        }
    }

    public static void install(Activity activity) {
        assertActivityReady(activity);
    }

    public static void assertViewVisible(View view) {
        if (handle != null) {
            throw null;
        }
    }


    public static class GuardHandle {

    }
}
