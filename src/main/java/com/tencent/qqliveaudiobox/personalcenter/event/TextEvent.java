/*
 * Event carrying one string, stored exactly as given, so it may be null.
 */
package com.tencent.qqliveaudiobox.personalcenter.event;

public class TextEvent {
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
