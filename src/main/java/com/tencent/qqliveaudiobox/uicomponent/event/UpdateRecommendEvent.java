package com.tencent.qqliveaudiobox.uicomponent.event;

/**
 * Asks the recommended channel to load its page again.
 */
public class UpdateRecommendEvent {
}
