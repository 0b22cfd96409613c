/*
 * Receives history events: an action's outcome with a success flag and error details, or a bare
 * notice that an action changed history.
 */
package com.tencent.smartscreen.video.api;

public interface IKTHistoryUpdatedListener {
    enum KTHistoryAction {
        HISTORY_ADD,
        HISTORY_UPDATE,
        HISTORY_DELETE,
        HISTORY_CLEAN,
        HISTORY_SYNC
    }
    void onHistoryUpdated(KTHistoryAction action, boolean success, int errorCode, String errorMessage);

    void onHistoryChanged(KTHistoryAction action);
}
