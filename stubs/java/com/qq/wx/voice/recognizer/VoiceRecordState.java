// Stand-in for the WeChat voice SDK's record states (the SDK can't be had here).
package com.qq.wx.voice.recognizer;

public enum VoiceRecordState {
    Start, Recording, Complete, Canceling, Canceled
}
