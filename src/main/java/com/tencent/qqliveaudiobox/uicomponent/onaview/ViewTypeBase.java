/*
 * Shifts view-type numbers by a fixed offset, so applyOffset(3) returns 2061 and baseType equals
 * the offset itself.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview;

public class ViewTypeBase {

    private static final int offset = 2058;
    public final static int baseType = applyOffset(0);

    public static int applyOffset(int viewType) {
        return viewType + offset;
    }
}
