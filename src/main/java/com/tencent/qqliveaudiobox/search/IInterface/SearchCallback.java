/*
 * Callback for a search issued with a key, or for the search being cleared.
 */
package com.tencent.qqliveaudiobox.search.IInterface;

public interface SearchCallback {
    void onSearch(String key);
    void onClear();
}
