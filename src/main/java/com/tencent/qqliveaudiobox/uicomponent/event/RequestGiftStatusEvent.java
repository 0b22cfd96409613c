package com.tencent.qqliveaudiobox.uicomponent.event;

/**
 * Asks the personal centre to refresh the state of its membership gift entry.
 */
public class RequestGiftStatusEvent {
}
