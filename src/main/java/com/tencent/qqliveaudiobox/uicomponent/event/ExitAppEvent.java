package com.tencent.qqliveaudiobox.uicomponent.event;

/**
 * Posted when the user leaves the app from the privacy consent dialog.
 */
public class ExitAppEvent {
}
