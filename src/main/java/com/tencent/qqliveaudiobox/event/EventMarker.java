/*
 * Declares an empty class with no members or behaviour.
 */
package com.tencent.qqliveaudiobox.event;

public class  EventMarker {
}
