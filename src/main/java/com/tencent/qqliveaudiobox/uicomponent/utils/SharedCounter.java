/*
 * A single process-wide integer, publicly readable and writable, starting at zero.
 */
package com.tencent.qqliveaudiobox.uicomponent.utils;

public class SharedCounter {
    public static int count = 0;
}
