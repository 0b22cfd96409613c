package com.tencent.qqliveaudiobox.uicomponent.event;

/**
 * Posted when the voice assistant wakes up; pages refresh the voice tags they show.
 */
public class VoiceAwakeEvent {
}
