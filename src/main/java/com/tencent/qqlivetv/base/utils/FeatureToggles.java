/*
 * A feature switch whose isEnabled check returns true in every case.
 */
package com.tencent.qqlivetv.base.utils;

public class FeatureToggles {

    public static boolean isEnabled() {
        return true;
    }
}
