// Stand-in for the WeChat voice SDK's audio queue entry (the SDK can't be had here): a chunk of
// audio and the state it marks.
package com.qq.wx.voice.recognizer;

public class QueueItem {
    public final byte[] data;
    public final InnerAudioState state;

    public QueueItem(byte[] data, InnerAudioState state) {
        this.data = data;
        this.state = state;
    }
}
