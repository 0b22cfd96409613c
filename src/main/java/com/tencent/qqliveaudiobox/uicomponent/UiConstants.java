/*
 * Holds one shared integer constant, defaultValue, fixed at 1.
 */
package com.tencent.qqliveaudiobox.uicomponent;

public class UiConstants {
    public static final  int defaultValue = 1;
}
