/*
 * Gathers integer ids used by UI code in one place: four fixed literal values and two pairs of
 * animation resources, one pair for entering and one for exiting.
 */
package com.tencent.qqliveaudiobox.uicomponent;

public final class AttrIds{
    public static final int attrIdFirst = 2130772002;
    public static final int attrIdSecond = 2130772003;
    public static final int attrIdThird = 2130772004;
    public static final int attrIdFourth = 2130772005;
    public static final int enterAnimIn = R.anim.slide_in_right;
    public static final int enterAnimOut = R.anim.slide_out_left;
    public static final int exitAnimIn = R.anim.slide_in_left;
    public static final int exitAnimOut = R.anim.slide_out_right;
}
