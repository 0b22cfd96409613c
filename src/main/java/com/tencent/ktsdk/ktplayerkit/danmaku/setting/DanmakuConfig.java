/*
 * Holds layout and rendering parameters for danmaku text at one of five font levels, built only
 * through a factory that clamps the level and picks a fixed row of values. Size fields are final;
 * the speed, transparency and outline fields are public and mutable, set after construction by the
 * setting manager.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.setting;

public final class DanmakuConfig {

    public float speedFactor;
    public float transparencyFactor;
    public boolean outlineEnabled;


    public final int fontSize;

    public final int lineSpacing;

    public final int trackWidth;

    public final int maxWidth;

    public final int margin;

    public final int horizontalPadding;

    public final int strokeWidth;

    public final int strokeMode;

    public final int maxRows;
    public final int trackCount;

    public final int duration;

    public final int window;
    public int textAlpha;
    public int textAlphaMin;
    public int offset;

    public final int baseFontSize;

    private DanmakuConfig(int fontSize, int baseFontSize, int lineSpacing, int trackWidth,
                           int margin, int horizontalPadding, int strokeWidth,
                          int maxRows) {
        this.fontSize = fontSize;
        this.baseFontSize = baseFontSize;
        this.lineSpacing = lineSpacing;
        // Width allowance is 120% of the track width: 80 gives 96 and 100 gives 120, truncated to
        // int.
        this.maxWidth = (int) (trackWidth * 120 / 100f);
        this.trackWidth = trackWidth;
        this.margin = margin;
        this.horizontalPadding = horizontalPadding;
        this.strokeWidth = strokeWidth;
        // The values from here down are the same for every font level.
        this.strokeMode = 2;

        this.maxRows = maxRows;
        this.trackCount = 1;
        this.duration = 60;
        this.window = 82;
        this.textAlpha = 24;
        this.textAlphaMin = 16;
        this.offset = 0;

    }


    public static DanmakuConfig forFontLevel(int newFontLevel) {
        DanmakuConfig result = null;

        // Out-of-range levels are clamped to 0..4, so every switch branch is reachable and the
        // result is never null; e.g. 7 becomes level 4.
        if (newFontLevel < 0) {
            newFontLevel = 0;
        }
        if (newFontLevel > 4) {
            newFontLevel = 4;
        }

        switch (newFontLevel) {
            case 0:
                result = new DanmakuConfig(40, 40,68, 80, 40, 32, 4, 29);
                break;
            case 1:
                result = new DanmakuConfig(44, 44, 68, 80, 40, 16, 4, 29);
                break;
            case 2:
                result = new DanmakuConfig(48, 48, 80, 100, 60, 16, 2, 32);
                break;
            case 3:
                result = new DanmakuConfig(52, 52, 80, 100, 80, 16, 2, 32);
                break;
            case 4:
                // Level 4 raises fontSize to 56 but keeps baseFontSize at 52, unlike the other
                // levels where both match.
                result = new DanmakuConfig(56, 52, 80, 100, 80, 16, 2, 32);
                break;
        }

        return result;
    }


}
