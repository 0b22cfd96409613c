/*
 * Static notify helpers that each take a PushListener plus a message, a disconnect, a switch state
 * or an error; every body shown is empty, so calls return without effect.
 */
package com.tencent.smartscreen.video.push;

import com.tencent.smartscreen.video.push.exception.TransmissionException;

public final class PushChannelHelper {

    public static void notifyMessage(PushListener event, String businessType, String content) {
    }

    public static void notifyDisconnected(PushListener event) {
    }

    public static void notifySwitch(PushListener event, boolean isEnable) {
    }

    public static void notifyError(PushListener event, TransmissionException e) {
    }
}
