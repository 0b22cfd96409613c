/*
 * Stand-in for AndroidAutoSize's unit settings (not served here).
 */
package me.jessyan.autosize.unit;

public class UnitsManager {
    private boolean supportScreenSizeDP;

    public boolean isSupportScreenSizeDP() {
        return supportScreenSizeDP;
    }

    public UnitsManager setSupportScreenSizeDP(boolean supportScreenSizeDP) {
        this.supportScreenSizeDP = supportScreenSizeDP;
        return this;
    }
}
