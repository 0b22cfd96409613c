/*
 * Key and display text for one tip row; lists of these fill the tips view.
 */
package com.lanvenex.tvagent.voice.view.model;

public class TipInfo {
    public String key;
    public CharSequence text;

    public TipInfo(String key, CharSequence text) {
        this.key = key;
        this.text = text;
    }
}
