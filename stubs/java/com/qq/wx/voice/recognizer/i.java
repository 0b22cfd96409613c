// Stand-in for the WeChat voice SDK's recognizer listener (the SDK can't be had here).
package com.qq.wx.voice.recognizer;

public interface i {
    void onGetError(int errorCode);

    void onVolumeChanged(int volume);

    void onGetResult(j result);

    void onGetVoicePackage(byte[] voice, String getArgs);

    void onGetVoiceRecordState(VoiceRecordState state);
}
