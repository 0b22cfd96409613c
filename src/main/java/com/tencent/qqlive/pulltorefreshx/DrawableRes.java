/*
 * Holds the integer resource id of the dot drawable each indicator uses.
 */
package com.tencent.qqlive.pulltorefreshx;

public final class DrawableRes {

    public static final int ICON_DOT = 2131230962;

}
