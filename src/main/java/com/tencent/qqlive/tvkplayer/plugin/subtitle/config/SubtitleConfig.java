package com.tencent.qqlive.tvkplayer.plugin.subtitle.config;

/**
 * How subtitles are laid out: font sizes and margins for a screen of screenWidth pixels, and line
 * lengths in characters. SubtitleConfigLoader fills it.
 */
public class SubtitleConfig {
    public int screenWidth;
    public int fontSizeCh;
    public int fontSizeEng;
    public int fontSizeThai;
    public int fontSizeSmall;
    public int bottomMargin;
    public int sideMargin;
    public int widthRatio;
    public int maxLineWidth;
    public int firstLineLength;
    public int secondLineLength;
    public int thaiLineLength;
    /** The screen size, in pixels, the font sizes are meant for. */
    public int scaleDivisor = 1920;
}
