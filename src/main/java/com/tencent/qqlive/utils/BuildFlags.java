/*
 * A compile-time constant set to true, which Java inlines into every class that reads it.
 */
package com.tencent.qqlive.utils;

public final class BuildFlags {
    public static final boolean DEBUG = true;
}
