/*
 * An empty class whose only role is implementing the ProxyMarker interface.
 */
package com.tencent.qqliveaudiobox.voice.voicematch;

import com.tencent.qqliveaudiobox.proxy.ProxyMarker;

public class VoiceMatchHandler implements ProxyMarker {

}
