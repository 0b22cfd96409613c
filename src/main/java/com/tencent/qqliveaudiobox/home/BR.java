package com.tencent.qqliveaudiobox.home;

/**
 * Property ids of the home bindings; DEFAULT_FLAG (0) stands for all properties at once.
 */
public class BR {
    public static final int DEFAULT_FLAG = 0;
}
