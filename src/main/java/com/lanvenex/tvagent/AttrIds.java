package com.lanvenex.tvagent;

/**
 * Some attr ids from the application's R.attr.
 */
public final class AttrIds {
    /**
     * Hard-coded values that must match the generated R.attr ids.
     */
    public static final int attrStyle = 2130772006;
    public static final int attrTheme = 2130772008;
}
