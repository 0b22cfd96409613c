/*
 * Declares a public class with no fields or methods.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.event.event_mgr;

public class PayEventStub {
}
