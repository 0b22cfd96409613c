/*
 * One action, closing the search page, with a boolean result.
 */
package com.tencent.qqliveaudiobox.voice.voicematch.search;

public interface SearchStateChecker {
    boolean closeSearchPage();
}
