/*
 * Holds one shared, empty Rect constant for the mark label package.
 */
package com.tencent.qqliveaudiobox.uicomponent.marklabel;

import android.graphics.Rect;

public class MarkLabelConstants {

    public static final Rect emptyRect = new Rect();

}
