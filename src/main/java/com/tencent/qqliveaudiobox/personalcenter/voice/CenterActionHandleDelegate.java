/*
 * Answers voice commands for the personal center pages. Each method reads the top activity fresh
 * from ActivityListManager and acts only when that activity is the matching page, so a command for
 * a page the user has already left does nothing and returns false. The returned flag reports
 * whether the command was handled.
 */
package com.tencent.qqliveaudiobox.personalcenter.voice;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalCenterActivity;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalFeedActivity;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalFollowActivity;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.voice.voicematch.personalcenter.PersonalCenterCallback;

public class CenterActionHandleDelegate implements PersonalCenterCallback {

    private static final String TAG = "CenterActionHandleDelegate";

    @Override
    public boolean exitLoginPage() {
        // The handled flag is whatever clickTargetView returns on the personal center page; any
        // other top page gives false without a click.
        CommonActivity currentActivity = ActivityListManager.getTopActivity();
        if(currentActivity instanceof PersonalCenterActivity) {
            return ((PersonalCenterActivity )currentActivity).clickTargetView();
        }
        return false;
    }

    @Override
    public boolean closeHistoryPage() {
        CommonActivity currentActivity = ActivityListManager.getTopActivity();
        TvLog.debug(TAG, "voice doCloseHistroyPage");
        if(currentActivity instanceof PersonalFeedActivity) {
            // Only the top activity is finished; pages lower in the stack stay open even if one of
            // them is a feed page.
            currentActivity.finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean closeFollowPage() {
        CommonActivity currentActivity = ActivityListManager.getTopActivity();
        if(currentActivity instanceof PersonalFollowActivity) {
            currentActivity.finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean closeUserCenterPage() {
        CommonActivity currentActivity = ActivityListManager.getTopActivity();
        if(currentActivity instanceof PersonalCenterActivity) {
            currentActivity.finish();
            return true;
        }
        return false;
    }
}
