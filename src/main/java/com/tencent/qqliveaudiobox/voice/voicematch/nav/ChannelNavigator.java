/*
 * Channel switching for ChannelRequestHandler, which returns each method's result from handle.
 */
package com.tencent.qqliveaudiobox.voice.voicematch.nav;

public interface ChannelNavigator {
    boolean goToPreviousChannel();
    boolean goToChannel(String channelName);
    boolean goToNextChannel();
}
