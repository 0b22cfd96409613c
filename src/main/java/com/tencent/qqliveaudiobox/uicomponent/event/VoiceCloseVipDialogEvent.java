package com.tencent.qqliveaudiobox.uicomponent.event;

/**
 * Asks an open membership dialog to close, as a spoken "close" does.
 */
public class VoiceCloseVipDialogEvent {
}
