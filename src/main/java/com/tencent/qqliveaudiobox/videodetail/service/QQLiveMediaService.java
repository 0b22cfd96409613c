/*
 * Runs a media browser service whose own MediaSessionCompat mirrors a session handed in through
 * the static setSession and setCallback weak references. onCreate registers with the default
 * EventBus, builds the session around KTMediaButtonReceiver, copies the current metadata and
 * playback state across, and publishes the session token. After that, three EventBus events drive
 * it: one copies metadata and installs the shared callback, one copies playback state, and one
 * resets the session to idle.
 */
package com.tencent.qqliveaudiobox.videodetail.service;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.videodetail.event.VideoDetailEventBase;
import com.tencent.qqliveaudiobox.videodetail.event.VideoDetailEventHolder;
import com.tencent.qqliveaudiobox.videodetail.event.VideoDetailEventMarker;
import com.tencent.qqliveaudiobox.videodetail.utils.KTMediaButtonReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;

public class QQLiveMediaService extends MediaBrowserServiceCompat {

    private static final String TAG = "QQLiveMediaService";
    private MediaSessionCompat mediaSession;
    /**
     * Static, so a caller can register its session before the service exists. Weak, so keeping it
     * here does not keep that session alive. updateMeta and updatePlayState do nothing once it is
     * cleared or collected.
     */
    private static WeakReference<MediaSessionCompat> sessionRef;
    /**
     * Installed on this service's session by updateMeta, so controls from browser clients reach
     * the same handler as the source session. A null or collected reference installs no callback.
     */
    private static WeakReference<MediaSessionCompat.Callback> callbackRef;
    private PlaybackStateCompat playbackState;

    /**
     * Keeps a weak reference to the session, or clears it when null.
     */
    public static void setSession(MediaSessionCompat session) {
        if (session == null) {
            sessionRef = null;
        } else {
            sessionRef = new WeakReference<>(session);
        }
    }

    /**
     * Same scheme as setSession. The stored callback takes effect only at the next updateMeta.
     */
    public static void setCallback(MediaSessionCompat.Callback callback) {
        if (callback == null) {
            callbackRef = null;
        } else {
            callbackRef = new WeakReference<>(callback);
        }
    }

    /**
     * Needs a live source session and a built mediaSession, so it does nothing before onCreate or
     * after onDestroy. A cleared callback reference sets a null callback, which removes any
     * earlier one.
     */
    private void updateMeta() {
        if (sessionRef != null && sessionRef.get() != null && mediaSession != null) {
            TvLog.info(TAG, "updateMeta");
            mediaSession.setMetadata(sessionRef.get().getController().getMetadata());
            mediaSession.setCallback(callbackRef == null ? null : callbackRef.get());
            mediaSession.setActive(true);
        }
    }

    /**
     * State, position and speed are copied from the source, and a source with no playback state
     * skips the update. The action set is fixed here rather than copied, and it has no
     * skip-to-previous action.
     */
    private void updatePlayState() {
        if (sessionRef != null && sessionRef.get() != null && mediaSession != null) {
            PlaybackStateCompat sessionPlaybackState = sessionRef.get().getController().getPlaybackState();
            if (sessionPlaybackState == null) {
                return;
            }
            PlaybackStateCompat psc = new PlaybackStateCompat.Builder()
                    .setActions(
                            PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO
                                    | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                                    | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                    | PlaybackStateCompat.ACTION_STOP)
                    .setState(sessionPlaybackState.getState(), sessionPlaybackState.getPosition(),
                            sessionPlaybackState.getPlaybackSpeed())
                    .build();
            TvLog.info(TAG, "updatePlayState:" + psc);
            mediaSession.setPlaybackState(psc);
        }
    }


    /**
     * Returns the same root for every caller without checking package or uid.
     */
    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        TvLog.info(TAG, "onGetRoot");
        return new BrowserRoot("QQLiveRoot", null);
    }

    /**
     * Always answers with null rather than a list of items.
     */
    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        TvLog.info(TAG, "onLoadChildren");
        result.sendResult(null);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        TvLog.info(TAG, "onCreate");
        // Registration happens before the session is built, which is why every handler checks
        // mediaSession for null.
        EventBus.getDefault().register(this);
        ComponentName mediaButtonReceiverClz = new ComponentName(BasicConfig.getContext().getPackageName(),
                KTMediaButtonReceiver.class.getName());

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiverClz);

        PendingIntent mediaButtonPendingIntent =
                PendingIntent.getBroadcast(BasicConfig.getContext(),
                        0,
                        mediaButtonIntent,
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        mediaSession = new MediaSessionCompat(this,
                "QQLiveMediaService",
                mediaButtonReceiverClz,
                mediaButtonPendingIntent
        );

        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Picks up whatever the source session already holds, because events posted before this
        // registration were never received.
        updateMeta();
        updatePlayState();
        TvLog.info(TAG, "begin to setSessionToken");
        setSessionToken(mediaSession.getSessionToken());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TvLog.info(TAG, "onDestroy");
        // Unregistering first keeps late events away from a released session. Setting mediaSession
        // to null then makes every update handler skip its work.
        EventBus.getDefault().unregister(this);
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
    }


    @Subscribe
    /**
     * reset playbackState and set meta to null
     */
    public void onSessionReleaseEvent(VideoDetailEventMarker event) {
        // Handles the event posted by MediaSessionManager.release. It clears metadata, shows
        // STATE_NONE with only a stop action, drops the callback and deactivates the session. The
        // session itself is kept, so a later updateMeta can reactivate it.
        if (mediaSession != null) {
            TvLog.info(TAG, "set Meta null");
            mediaSession.setMetadata(null);
            if (playbackState == null) {
                playbackState = new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_NONE, 0L, 1.0F)
                        .setActions(PlaybackStateCompat.ACTION_STOP)
                        .build();
            }
            mediaSession.setPlaybackState(playbackState);
            mediaSession.setCallback(null);
            mediaSession.setActive(false);
        }
    }

    @Subscribe
    public void onUpdateMetaEvent(VideoDetailEventHolder event) {
        updateMeta();
    }

    @Subscribe
    public void onUpdatePlaybackStateEvent(VideoDetailEventBase event) {
        updatePlayState();
    }
}
