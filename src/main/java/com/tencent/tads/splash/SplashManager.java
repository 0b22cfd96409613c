package com.tencent.tads.splash;

public class SplashManager {

    private static boolean hotStart;

    public static boolean isHotStart() {
        return hotStart;
    }
}
