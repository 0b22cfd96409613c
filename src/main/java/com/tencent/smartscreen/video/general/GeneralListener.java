/*
 * Marker interface with no methods; GeneralManager stores one through setCallback.
 */
package com.tencent.smartscreen.video.general;

public interface GeneralListener {
}
