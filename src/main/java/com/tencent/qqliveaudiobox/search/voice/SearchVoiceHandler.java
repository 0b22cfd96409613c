/*
 * When a voice command asks to close search, this finishes the top activity only if it is the
 * search activity, and returns whether it did.
 */
package com.tencent.qqliveaudiobox.search.voice;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.search.view.AudioSearchActivity;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.voice.voicematch.search.SearchStateChecker;

public class SearchVoiceHandler implements SearchStateChecker {

    @Override
    public boolean closeSearchPage() {
        CommonActivity activity = ActivityListManager.getTopActivity();
        TvLog.debug("SearchActionHandleDelegate", "voice doCloseSearchPage");
        // Any other top activity, or none, is left alone and false is returned.
        if (activity instanceof AudioSearchActivity) {
            activity.finish();
            return true;
        }
        return false;
    }
}
