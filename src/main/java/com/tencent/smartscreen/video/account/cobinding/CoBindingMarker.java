/*
 * CoBindingListenerAdapter implements it, but it declares no methods, so it adds only a type.
 */
package com.tencent.smartscreen.video.account.cobinding;

public interface CoBindingMarker {


}
