/*
 * Screen size classes, each holding an inch value; MAX holds Float.MAX_VALUE.
 */
package com.tencent.qqlivetv.base.device;

public enum ScreenType {
    REGULAR(4.6f), LARGE(6.2f), HUGE(9), MAX(Float.MAX_VALUE);
    private float inches;

    ScreenType(float inches) {
        this.inches = inches;
    }
}
