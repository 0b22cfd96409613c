/*
 * Carries a clicked search keyword, posted on the EventBus by both list adapters.
 */
package com.tencent.qqliveaudiobox.search.view.hotlist;

public class KeywordClickEvent {
    public String keyword;
    public KeywordClickEvent(String keyword) {
        this.keyword = keyword;
    }
}
