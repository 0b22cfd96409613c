/*
 * Holds one TTS result: where its audio comes from (url, assetName, or a byte range of audioData)
 * and its format as an index into FORMATS; getFormatName returns "INVALID" for an index out of
 * range.
 */
package com.lanvenex.tvagent.voice.tts;

public class TtsResult {

    public static final String[] FORMATS = { "mp3", "wav", "amr", "pcm" };

    public String ttsId;
    public String text;
    public String assetName;    // assets/tts 目录下的tts文件
    public int formatIndex;
    public int bitrate;
    public int dataOffset;
    public int dataLength;
    public byte[] audioData;
    public String url;
    public int ret;
    public int isEnd;

    @Deprecated
    public int legacyIndex;

    public String getFormatName() {
        int i = formatIndex;
        if (i < 0 || i >= FORMATS.length) {
            return "INVALID";
        }
        return FORMATS[i];
    }
}
