/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.api.common;

/** A text subtitle cue the core hands out when its time comes; an empty text clears the line. */
public class TPSubtitleText extends TPSubtitleData {
    private final String text;

    public TPSubtitleText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
