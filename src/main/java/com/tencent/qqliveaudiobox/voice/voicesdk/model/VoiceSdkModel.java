/*
 * Empty model type used for the model field of IntentVoiceRequest.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk.model;

public class VoiceSdkModel {

}
