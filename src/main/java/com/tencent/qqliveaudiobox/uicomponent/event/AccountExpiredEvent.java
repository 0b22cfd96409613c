package com.tencent.qqliveaudiobox.uicomponent.event;

/**
 * Posted on the default EventBus when the signed-in account has expired; the open screen then
 * asks the user to sign in again.
 */
public class AccountExpiredEvent {
}
