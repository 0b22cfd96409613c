/*
 * Declares an empty public class in the pay event package, with no members.
 */
package com.tencent.qqliveaudiobox.player.longvideo_player.event.pay_event;

public class PayEventPlaceholderB
{
}
