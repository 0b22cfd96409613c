/*
 * Start and stop notifications for a search, with no result.
 */
package com.tencent.qqliveaudiobox.voice.voicematch.search;

public interface SearchVoiceCallback {
    void onSearchStart();
    void onSearchStop();
}
