package com.tencent.qqliveaudiobox.home;

/**
 * Description: home module constants
 */
public class HomeConstants {

    /**
     * This is a compile-time constant, so callers inline it and must be rebuilt after a change.
     */
    public static final int DEFAULT_FLAG = 1;
}
