// Stand-in for the WeChat voice SDK's audio queue states (the SDK can't be had here).
package com.qq.wx.voice.recognizer;

public enum InnerAudioState {
    begin, audio, stop
}
