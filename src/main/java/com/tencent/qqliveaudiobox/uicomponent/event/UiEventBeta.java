/*
 * Declares an empty public class that holds no state or behavior.
 */
package com.tencent.qqliveaudiobox.uicomponent.event;

public class UiEventBeta {

}
