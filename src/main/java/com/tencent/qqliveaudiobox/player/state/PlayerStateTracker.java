/*
 * Holds the player state string, the lid, cid and vid, progress and the last error message, and
 * passes changes to observers that are held by weak references. setVideoId changes the state, and
 * setLoggingEnabled and reportEvent pass a loading flag or an error message to their observers.
 * reportError and reportProgress only store values, which reach state observers with the next
 * state change. getVideoId returns a JSON snapshot of the stored values. Observers that have been
 * garbage collected are pruned during each notification pass.
 */
package com.tencent.qqliveaudiobox.player.state;

import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqliveaudiobox.basicapi.playerstate.BooleanStateListener;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayReportCallback;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateReporter;
import com.tencent.qqliveaudiobox.basicapi.playerstate.StringEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks the player state and publishes state changes, error messages and loading changes to the
 * registered observers.
 */
public class PlayerStateTracker implements PlayerStateReporter {
    /**
     * The starting state; setVideoId compares each new state against it.
     */
    private volatile String state = "state_stop";
    private volatile String lid = "";
    private volatile String cid = "";
    private volatile String vid = "";
    private String videoName = "";
    /**
     * -1 marks an unknown value, and getVideoId leaves such values out.
     */
    private long duration = -1;
    private long currentPosition = -1;
    private volatile String errorMessage;

    /**
     * Weak references keep the tracker from holding observers alive; cleared entries are removed
     * on the next notification.
     */
    private List<WeakReference<PlayReportCallback>> stateObservers = new ArrayList<>();
    private List<WeakReference<StringEventListener>> errorObservers = new ArrayList<>();
    private List<WeakReference<BooleanStateListener>> loadingObservers = new ArrayList<>();

    @Override
    public void setVideoId(String next) {
        try {
            // Repeating the current state does nothing; e.g. going from "state_stop" to
            // "state_play" notifies observers with both values, then stores "state_play".
            if (!state.equals(next)) {
                notifyStateObservers(state, next);
                // Assigned only after notifying, so if an observer throws, the state stays
                // unchanged.
                state = next;
            }
        } catch (Throwable e) {
            // observer failures are ignored
        }
    }

    @Override
    public void setEventReporter(PlayReportCallback observer) {
        // Nulls are ignored, but duplicates are not checked, so an observer registered twice is
        // notified twice.
        if (observer == null) {
            return;
        }
        WeakReference<PlayReportCallback> ref = new WeakReference<>(observer);
        stateObservers.add(ref);
    }

    @Override
    public String getVideoId() {
        // E.g. state "state_play", cid "c1" and duration 300, with the rest empty or -1, give
        // {"newState":"state_play","cid":"c1","duration":300}.
        JSONObject object = new JSONObject();
        try {
            object.put("newState", state);
            if (!StringHelper.isNullOrEmpty(lid)) {
                object.put("lid", lid);
            }
            if (!StringHelper.isNullOrEmpty(cid)) {
                object.put("cid", cid);
            }
            if (!StringHelper.isNullOrEmpty(vid)) {
                object.put("vid", vid);
            }
            if (!StringHelper.isNullOrEmpty(videoName)) {
                object.put("videoName", videoName);
            }
            if (duration != -1) {
                object.put("duration", duration);
            }
            if (currentPosition != -1) {
                object.put("currentPosition", currentPosition);
            }
        } catch (JSONException e) {
            // On failure the stack trace is printed and whatever fields were already added are
            // returned.
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void setLoggingEnabled(boolean enabled) {
        try {
            notifyLoadingObservers(enabled);
        } catch (Throwable e) {
            // observer failures are ignored
        }
    }

    @Override
    public void reportError(String lid, String cid, String vid) {
        // No notification here; observers see these ids only with the next state change.
        this.lid = lid;
        this.cid = cid;
        this.vid = vid;
    }

    @Override
    public void reportProgress(String videoName, long duration, long currentPosition) {
        // Unlike the ids, these fields are not volatile.
        this.videoName = videoName;
        this.duration = duration;
        this.currentPosition = currentPosition;
    }

    @Override
    public void reportEvent(String errorMessage) {
        try {
            // Stored before notifying, so the message is kept even if a listener throws.
            this.errorMessage = errorMessage;
            notifyErrorObservers(errorMessage);
        } catch (Throwable e) {
            // observer failures are ignored
        }
    }


    void notifyErrorObservers(String errorMessage) {
        // Removing through the iterator lets dead references be pruned during the loop without a
        // ConcurrentModificationException.
        Iterator<WeakReference<StringEventListener>> iter = errorObservers.iterator();
        while (iter.hasNext()) {
            WeakReference<StringEventListener> ref = iter.next();
            StringEventListener listener = ref.get();
            if (listener != null) {
                listener.onEvent(errorMessage);
            } else {
                iter.remove();
            }
        }
    }


    void notifyLoadingObservers(boolean loading) {
        Iterator<WeakReference<BooleanStateListener>> iter = loadingObservers.iterator();
        while (iter.hasNext()) {
            WeakReference<BooleanStateListener> ref = iter.next();
            BooleanStateListener listener = ref.get();
            if (listener != null) {
                listener.onStateChanged(loading);
            } else {
                iter.remove();
            }
        }
    }

    void notifyStateObservers(String oldState, String newState) {
        Iterator<WeakReference<PlayReportCallback>> iter = stateObservers.iterator();
        while (iter.hasNext()) {
            WeakReference<PlayReportCallback> ref = iter.next();
            PlayReportCallback observer = ref.get();
            if (observer != null) {
                // Sends the ids and progress last stored by reportError and reportProgress.
                observer.reportPlayEvent(oldState, newState, lid, cid, vid, videoName, duration, currentPosition);
            } else {
                iter.remove();
            }
        }
    }
}
