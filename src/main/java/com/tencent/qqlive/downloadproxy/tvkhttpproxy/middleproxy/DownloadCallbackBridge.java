/*
 * Connects OfflineManager events to the IVBDownloadListener supplied by DownloadListenerProvider.
 * registerDownloadCallback installs one anonymous DownloadCallback. For events keyed by a record
 * id, it passes the id to DownloadUtils.splitDots and requires exactly two parts. Those parts
 * become the listener's first two arguments, followed by a numeric operation code and an error
 * code. An id that does not yield two parts is logged with the event name and the event is
 * dropped. State changes take a separate path through notifyDownloadStateChanged, which fetches
 * the listener again on each call.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.middleproxy;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.DownloadListenerProvider;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offline.OfflineManager;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadListener;
import com.tencent.qqlive.utils.DownloadUtils;

import org.json.JSONObject;

public class DownloadCallbackBridge {
    /**
     * The listener is read once when the callback is created, so a listener provided later reaches
     * only state changes, which fetch it afresh; calling this again builds a new callback with a
     * fresh read.
     */
    public static void registerDownloadCallback() {
        OfflineManager.getInstance().setListener(new DownloadCallback() {
            // Null when no listener is available at registration; every handler except
            // onDownloadStateChanged then does nothing.
            private IVBDownloadListener listener = DownloadListenerProvider.getListener();

            @Override
            public void onDownloadStarted(String recordId, String extraInfo) {
                // Copied into a local so the null check and the call below use the same reference.
                IVBDownloadListener iVBDownloadListener = this.listener;
                if (iVBDownloadListener != null) {
                    // Example: if splitDots returns two parts a and b, the listener receives
                    // onDownloadOperateFinish(a, b, 1, 0, extraInfo); a null result or a count
                    // other than two is logged and the event is dropped.
                    String[] splitDots = DownloadUtils.splitDots(recordId);
                    if (splitDots == null || splitDots.length != 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onDownloadStarted error, recordId error recordId ");
                        // TextUtils.isEmpty makes both a null id and an empty id appear as "null"
                        // in the log.
                        stringBuilder.append(TextUtils.isEmpty(recordId) ? "null" : recordId);
                        DownloadUtils.logMessage("TVKDownloadTask.java", 0, 6, "downloadProxy", stringBuilder.toString());
                        return;
                    }
                    // Code 1 with error 0; onDownloadFailedToStart sends the same code with its
                    // own error code.
                    iVBDownloadListener.onDownloadOperateFinish(splitDots[0], splitDots[1], 1, 0, extraInfo);
                }
            }

            @Override
            public void onDownloadFinished(String recordId, String extraInfo) {
                IVBDownloadListener iVBDownloadListener = this.listener;
                if (iVBDownloadListener != null) {
                    String[] splitDots = DownloadUtils.splitDots(recordId);
                    if (splitDots == null || splitDots.length != 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onDownloadFinish, recordId error recordId ");
                        stringBuilder.append(TextUtils.isEmpty(recordId) ? "null" : recordId);
                        DownloadUtils.logMessage("TVKDownloadTask.java", 0, 6, "downloadProxy", stringBuilder.toString());
                        return;
                    }
                    // Finished reports code 4 with error 0.
                    iVBDownloadListener.onDownloadOperateFinish(splitDots[0], splitDots[1], 4, 0, extraInfo);
                }
            }

            @Override
            public void onDownloadProgress(String recordId, long currentSize, int percent, long totalSize, String extraInfo) {
                // Reads the field directly, unlike the other handlers; the field is only set by
                // its initializer, so the result is the same.
                if (this.listener != null) {
                    String[] splitDots = DownloadUtils.splitDots(recordId);
                    if (splitDots == null || splitDots.length != 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onDownloadProgress error, recordId error recordId ");
                        stringBuilder.append(TextUtils.isEmpty(recordId) ? "null" : recordId);
                        DownloadUtils.logMessage("TVKDownloadTask.java", 0, 6, "downloadProxy", stringBuilder.toString());
                        return;
                    }
                    // Defaults used when extraInfo lacks a field or cannot be parsed.
                    String globalId = "";
                    int accelerateSpeed = 0;
                    // Left unassigned here, so the catch must set it for the call below to
                    // compile.
                    int canPlayDuration;
                    try {
                        // getJSONObject throws when recordCallback is absent or is not an object,
                        // and the constructor throws on null or malformed text; in either case all
                        // three values keep their defaults. Example:
                        // {"recordCallback":{"accelerateSpeed":120,"globalId":"g1","canPlayDuration":30}}
                        // yields 120, "g1" and 30.
                        JSONObject recordCallback = new JSONObject(extraInfo).getJSONObject("recordCallback");
                        // optInt and optString return 0 and "" for missing keys, so an object with
                        // only some fields still produces a progress callback.
                        accelerateSpeed = recordCallback.optInt("accelerateSpeed");
                        globalId = recordCallback.optString("globalId");
                        canPlayDuration = recordCallback.optInt("canPlayDuration");
                    } catch (Throwable e) {
                        e.printStackTrace();
                        canPlayDuration = 0;
                    }
                    // The argument order differs from the incoming callback: accelerateSpeed goes
                    // between percent and totalSize, and globalId and canPlayDuration follow
                    // totalSize.
                    this.listener.onDownloadProgress(splitDots[0], splitDots[1], currentSize, percent, accelerateSpeed, totalSize, globalId, canPlayDuration);
                }
            }

            @Override
            public void onDownloadFailedToStop(String recordId, int errorCode, String extraInfo) {
                IVBDownloadListener iVBDownloadListener = this.listener;
                if (iVBDownloadListener != null) {
                    String[] splitDots = DownloadUtils.splitDots(recordId);
                    if (splitDots == null || splitDots.length != 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onDownloadFailedToStop error, recordId error recordId ");
                        stringBuilder.append(TextUtils.isEmpty(recordId) ? "null" : recordId);
                        DownloadUtils.logMessage("TVKDownloadTask.java", 0, 6, "downloadProxy", stringBuilder.toString());
                        return;
                    }
                    // A failed stop reports code 4 with its error code, while a successful stop
                    // reports code 2.
                    iVBDownloadListener.onDownloadOperateFinish(splitDots[0], splitDots[1], 4, errorCode, extraInfo);
                }
            }

            @Override
            public void onDownloadStopped(String recordId, String extraInfo) {
                IVBDownloadListener iVBDownloadListener = this.listener;
                if (iVBDownloadListener != null) {
                    String[] splitDots = DownloadUtils.splitDots(recordId);
                    if (splitDots == null || splitDots.length != 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onDownloadStoped, recordId error recordId ");
                        stringBuilder.append(TextUtils.isEmpty(recordId) ? "null" : recordId);
                        DownloadUtils.logMessage("TVKDownloadTask.java", 0, 6, "downloadProxy", stringBuilder.toString());
                        return;
                    }
                    // Successful stop: code 2 with error 0.
                    iVBDownloadListener.onDownloadOperateFinish(splitDots[0], splitDots[1], 2, 0, extraInfo);
                }
            }

            @Override
            public void onDownloadStateChanged(String recordId, int state, String extraInfo) {
                // Splits before any listener check, so a bad id is logged even when no listener
                // exists; a valid id is split again inside notifyDownloadStateChanged.
                String[] splitDots = DownloadUtils.splitDots(recordId);
                if (splitDots == null || splitDots.length != 2) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("onDownloadStateChanged error, recordId error recordId ");
                    stringBuilder.append(TextUtils.isEmpty(recordId) ? "null" : recordId);
                    DownloadUtils.logMessage("TVKDownloadTask.java", 0, 6, "downloadProxy", stringBuilder.toString());
                } else if (state == 0 || state == 1 || state == 2 || state == 3 || state == 4) {
                    // Uses a listener fetched from DownloadListenerProvider at this moment, not
                    // the field captured at registration.
                    DownloadCallbackBridge.notifyDownloadStateChanged(recordId, state, extraInfo);
                }
            }

            @Override
            public void onVerifyOfflineFailed(String recordId, int errorCode, long timestamp) {
                IVBDownloadListener iVBDownloadListener = this.listener;
                if (iVBDownloadListener != null) {
                    String[] splitDots = DownloadUtils.splitDots(recordId);
                    if (splitDots == null || splitDots.length != 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onVerifyOfflineFailed error, recordId error recordId ");
                        stringBuilder.append(TextUtils.isEmpty(recordId) ? "null" : recordId);
                        DownloadUtils.logMessage("TVKDownloadTask.java", 0, 6, "downloadProxy", stringBuilder.toString());
                        return;
                    }
                    // Forwarded to onVerifyOfflineFailed with the error code and timestamp
                    // unchanged, rather than through onDownloadOperateFinish.
                    iVBDownloadListener.onVerifyOfflineFailed(splitDots[0], splitDots[1], errorCode, timestamp);
                }
            }

            @Override
            public void onDownloadRemoved(String recordId, String extraInfo) {
                IVBDownloadListener iVBDownloadListener = this.listener;
                if (iVBDownloadListener != null) {
                    String[] splitDots = DownloadUtils.splitDots(recordId);
                    if (splitDots == null || splitDots.length != 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onDownloadRemoved error, recordId error recordId ");
                        stringBuilder.append(TextUtils.isEmpty(recordId) ? "null" : recordId);
                        DownloadUtils.logMessage("TVKDownloadTask.java", 0, 6, "downloadProxy", stringBuilder.toString());
                        return;
                    }
                    // Removal reports code 3 with error 0.
                    iVBDownloadListener.onDownloadOperateFinish(splitDots[0], splitDots[1], 3, 0, extraInfo);
                }
            }

            @Override
            public void onDownloadFailedToRemove(String recordId, int errorCode, String extraInfo) {
                IVBDownloadListener iVBDownloadListener = this.listener;
                if (iVBDownloadListener != null) {
                    String[] splitDots = DownloadUtils.splitDots(recordId);
                    if (splitDots == null || splitDots.length != 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onDownloadFailedToRemove error, recordId error recordId ");
                        stringBuilder.append(TextUtils.isEmpty(recordId) ? "null" : recordId);
                        DownloadUtils.logMessage("TVKDownloadTask.java", 0, 6, "downloadProxy", stringBuilder.toString());
                        return;
                    }
                    // Shares code 3 with onDownloadRemoved; only the error code differs.
                    iVBDownloadListener.onDownloadOperateFinish(splitDots[0], splitDots[1], 3, errorCode, extraInfo);
                }
            }

            @Override
            public void onDownloadFailedToAdd(String recordId, int errorCode, String extraInfo) {
                IVBDownloadListener iVBDownloadListener = this.listener;
                if (iVBDownloadListener != null) {
                    String[] splitDots = DownloadUtils.splitDots(recordId);
                    if (splitDots == null || splitDots.length != 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onDownloadFailedToAdd error, recordId error recordId ");
                        stringBuilder.append(TextUtils.isEmpty(recordId) ? "null" : recordId);
                        DownloadUtils.logMessage("TVKDownloadTask.java", 0, 6, "downloadProxy", stringBuilder.toString());
                        return;
                    }
                    // Shares code 5 with onDownloadAdded; only the error code differs.
                    iVBDownloadListener.onDownloadOperateFinish(splitDots[0], splitDots[1], 5, errorCode, extraInfo);
                }
            }

            @Override
            public void onDownloadFailedToStart(String recordId, int errorCode, String extraInfo) {
                IVBDownloadListener iVBDownloadListener = this.listener;
                if (iVBDownloadListener != null) {
                    String[] splitDots = DownloadUtils.splitDots(recordId);
                    if (splitDots == null || splitDots.length != 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onDownloadFailedToStart error, recordId error recordId ");
                        stringBuilder.append(TextUtils.isEmpty(recordId) ? "null" : recordId);
                        DownloadUtils.logMessage("TVKDownloadTask.java", 0, 6, "downloadProxy", stringBuilder.toString());
                        return;
                    }
                    iVBDownloadListener.onDownloadOperateFinish(splitDots[0], splitDots[1], 1, errorCode, extraInfo);
                }
            }

            @Override
            public void onLoadOfflineSuccess(String info) {
                IVBDownloadListener iVBDownloadListener = this.listener;
                if (iVBDownloadListener != null) {
                    // Passed through unchanged with no split or check, since this event carries no
                    // record id.
                    iVBDownloadListener.onLoadOfflineSuccess(info);
                }
            }

            @Override
            public void onDownloadAdded(String recordId, String extraInfo) {
                IVBDownloadListener iVBDownloadListener = this.listener;
                if (iVBDownloadListener != null) {
                    String[] splitDots = DownloadUtils.splitDots(recordId);
                    if (splitDots == null || splitDots.length != 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onDownloadAdded, recordId ");
                        stringBuilder.append(TextUtils.isEmpty(recordId) ? "null" : recordId);
                        DownloadUtils.logMessage("TVKDownloadTask.java", 0, 6, "downloadProxy", stringBuilder.toString());
                        return;
                    }
                    // Added reports code 5 with error 0.
                    iVBDownloadListener.onDownloadOperateFinish(splitDots[0], splitDots[1], 5, 0, extraInfo);
                }
            }

            @Override
            public void onDownloadError(String recordId, int errorCode, String extraInfo) {
                IVBDownloadListener iVBDownloadListener = this.listener;
                if (iVBDownloadListener != null) {
                    String[] splitDots = DownloadUtils.splitDots(recordId);
                    if (splitDots == null || splitDots.length != 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onDownloadError error, recordId error recordId ");
                        stringBuilder.append(TextUtils.isEmpty(recordId) ? "null" : recordId);
                        DownloadUtils.logMessage("TVKDownloadTask.java", 0, 6, "downloadProxy", stringBuilder.toString());
                        return;
                    }
                    // Errors go to onDownloadStatusChange rather than onDownloadOperateFinish,
                    // with status 4 and the error code.
                    iVBDownloadListener.onDownloadStatusChange(splitDots[0], splitDots[1], 4, errorCode, extraInfo);
                }
            }

            @Override
            public void onSwitchVideoStorage(String storage, int code) {
                IVBDownloadListener iVBDownloadListener = this.listener;
                if (iVBDownloadListener != null) {
                    // Storage and code are forwarded exactly as received.
                    iVBDownloadListener.onSwitchVideoStorage(storage, code);
                }
            }

            @Override
            public void onSwitchVideoStorageDefault(String storage) {
                IVBDownloadListener iVBDownloadListener = this.listener;
                if (iVBDownloadListener != null) {
                    // A switch to the default storage is reported through the same listener
                    // method, with code 0.
                    iVBDownloadListener.onSwitchVideoStorage(storage, 0);
                }
            }
        });
    }

    /**
     * Called from onDownloadStateChanged after it checked the id and limited state to 0 through 4;
     * the listener is looked up afresh here, and a null listener means nothing is sent.
     */
    private static void notifyDownloadStateChanged(String recordId, int state, String extraInfo) {
        IVBDownloadListener listener = DownloadListenerProvider.getListener();
        if (listener != null) {
            String[] splitDots = DownloadUtils.splitDots(recordId);
            if (splitDots == null || splitDots.length != 2) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("downloadStateChange, recordId error recordId ");
                String shownRecordId;
                if (TextUtils.isEmpty(recordId)) {
                    shownRecordId = "null";
                } else {
                    shownRecordId = recordId;
                }
                stringBuilder.append(shownRecordId);
                DownloadUtils.logMessage("TVKDownloadTask.java", 0, 6, "downloadProxy", stringBuilder.toString());
                return;
            }
            // The error code is fixed at 0, so state changes sent here never carry an error; the
            // state value is passed through as the status.
            listener.onDownloadStatusChange(splitDots[0], splitDots[1], state, 0, extraInfo);
        }
    }
}
