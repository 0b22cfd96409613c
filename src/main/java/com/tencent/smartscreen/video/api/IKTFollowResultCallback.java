/*
 * Receives follow-list outcomes: either an error code with a message, or the action taken with the
 * resulting KTFollowInfo list.
 */
package com.tencent.smartscreen.video.api;

import java.util.List;

public interface IKTFollowResultCallback {

    enum KTFollowAction {
        FOLLOW_ACTION_ADD,
        FOLLOW_ACTION_DELETE,
        FOLLOW_ACTION_CLEAN,
        FOLLOW_ACTION_LIST,
        FOLLOW_ACTION_SYNC
    }

    void onFollowError(int errcode, String errorMessage);

    void onFollowChanged(KTFollowAction action, List<KTFollowInfo> follows);
}
