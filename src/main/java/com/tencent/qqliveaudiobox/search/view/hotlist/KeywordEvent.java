/*
 * Wraps a single string value in an event object.
 */
package com.tencent.qqliveaudiobox.search.view.hotlist;

public class KeywordEvent {
    public String value;

    public KeywordEvent(String value) {
        this.value = value;
    }
}
