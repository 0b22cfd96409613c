/*
 * Empty abstract base that the singleton VoiceRequestFactory extends.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk.request;

public abstract class BaseRequestFactory {

}
