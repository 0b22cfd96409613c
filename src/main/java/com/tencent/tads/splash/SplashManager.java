package com.tencent.tads.splash;

public class SplashManager {

    private static boolean hotStart;

    private static long selectOrderTimeCost;

    public static boolean isHotStart() {
        return hotStart;
    }

    /** Milliseconds the cold start has spent choosing a splash order so far. */
    public static long getSelectOrderTimeCost() {
        return selectOrderTimeCost;
    }
}
