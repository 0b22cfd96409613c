package com.tencent.qqliveaudiobox.loginimpl;

/**
 * Property ids of the login bindings; DEFAULT_FLAG (0) stands for all properties at once.
 */
public final class BindingIds {
    public static final int DEFAULT_FLAG = 0;
    public static final int data = 1;
}
