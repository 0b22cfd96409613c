/*
 * Marker interface with no methods; CommonDialog holds one only weakly.
 */
package com.tencent.qqlive.viewframe.dialog;

public interface OnViewPreparedListener {
}
