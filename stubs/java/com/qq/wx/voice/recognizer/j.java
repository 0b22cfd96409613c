// Stand-in for the WeChat voice SDK's recognition result (the SDK can't be had here):
// a = recognized text, b = whether it ends the sentence, c = the sentence's audio (PCM) at the end.
package com.qq.wx.voice.recognizer;

public class j {
    public String a;
    public boolean b;
    public byte[] c;

    public j(String text, boolean end, byte[] pcm) {
        a = text;
        b = end;
        c = pcm;
    }
}
