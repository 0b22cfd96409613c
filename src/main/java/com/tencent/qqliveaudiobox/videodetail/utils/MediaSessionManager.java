/*
 * Owns a MediaSessionCompat that turns system media controls into CarSessionListener calls and
 * publishes the player's metadata and playback state. initSession builds the session and gives it
 * and its callback to QQLiveMediaService. updateMediaMeta and updatePlaybackState then post
 * EventBus events that make the service copy the new values. Next and previous keys are split into
 * short and long presses by two main-thread runnables that share the isLongPress and
 * isLongPressConfirming flags under this object's lock. release tears the session down and posts
 * the event that idles the service's session.
 */
package com.tencent.qqliveaudiobox.videodetail.utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.carfeature.listener.CarSessionListener;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.videodetail.event.VideoDetailEventBase;
import com.tencent.qqliveaudiobox.videodetail.event.VideoDetailEventHolder;
import com.tencent.qqliveaudiobox.videodetail.event.VideoDetailEventMarker;
import com.tencent.qqliveaudiobox.videodetail.service.QQLiveMediaService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaSessionManager {

    /**
     * Target of every control. Every handler checks it for null, because release sets it to null.
     */
    private CarSessionListener listener;
    private MediaSessionCompat mediaSession;
    /**
     * Set by CheckForLongPressRunnable once a key has stayed down for TIME_INIT_SLOP. Read on key
     * up to choose between the short and the long action, then reset to false.
     */
    private volatile boolean isLongPress;
    /**
     * True from the first ACTION_DOWN until removeLongPressCheck. While it is set, further DOWN
     * events such as key repeats do not restart the timer, and the repeat runnable keeps
     * rescheduling itself.
     */
    private volatile boolean isLongPressConfirming = false;
    /**
     * Milliseconds a key must stay down before the press counts as long.
     */
    private static final int TIME_INIT_SLOP = 500;
    /**
     * Milliseconds between repeated long-press steps.
     */
    private static final int TIME_INTERVAL = 150;
    /**
     * Pending runnables are kept here so removeLongPressCheck can cancel them.
     */
    private CheckForLongPressRunnable longPressCheckTask;
    private LongPressContinueRunnable longPressContinueTask;

    /**
     * Routes transport controls and raw media button intents from the session to the listener. It
     * is also given to QQLiveMediaService, so that session shares this handler.
     */
    private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onStop() {
            TvLog.info("MediaSessionManager", "onStop");
            if (listener != null) {
                listener.onEventPause();
            }
        }

        @Override
        public void onCustomAction(String action, Bundle bundle) {
            TvLog.info("MediaSessionManager", "onCustomAction: " + action + ",Bundle:" + bundle);
            // Expects key_media_data to hold JSON with cmd, data.type and source. cmd 0 maps type
            // 0/1 to onEventPlay/onEventPause, and cmd 1 maps type 1/0 to onEventPlayNext/onEventPlayPre. Other
            // values do nothing.
            if (!"action_media_control".equals(action)) {
                return;
            }
            if (bundle == null) {
                return;
            }
            if (listener == null) {
                TvLog.error("MediaSessionManager", "onCustomAction but session listener is null");
                return;
            }
            String value = bundle.getString("key_media_data");
            if (TextUtils.isEmpty(value)) {
                TvLog.error("MediaSessionManager", "onCustomAction but action value is null");
                return;
            }
            try {
                // Example: {"cmd":1,"data":{"type":0},"source":1} calls onEventPlayPre. A missing
                // key or a wrong type throws JSONException, which the catch below logs.
                JSONObject jsonObject = new JSONObject(value);
                int cmd = jsonObject.getInt("cmd");
                JSONObject data = jsonObject.getJSONObject("data");
                int type = data.getInt("type");
                TvLog.info("MediaSessionManager", "onCustomAction cmd:" + cmd + ",type:" + type);
                if (cmd == 0) {
                    if (type == 0) {
                        listener.onEventPlay();
                    } else if (1 == type) {
                        listener.onEventPause();
                    }
                } else if (1 == cmd) {
                    if (1 == type) {
                        listener.onEventPlayNext();
                    } else if (type == 0) {
                        listener.onEventPlayPre();
                    }
                }
                // source is read only after the command has run, so a payload without it still
                // acts and only then falls into the catch.
                int source = jsonObject.getInt("source");
                if (source == 0) {
                    placeholder();
                }
            } catch (JSONException e) {
                TvLog.error("MediaSessionManager", "onCustomAction, parse json failed," + e);
            }
        }

        @Override
        public void onPause() {
            TvLog.info("MediaSessionManager", "onPause");
            if (listener != null) {
                listener.onEventPause();
            }
        }

        @Override
        public void onPlay() {
            TvLog.info("MediaSessionManager", "onPlay");
            if (listener != null) {
                listener.onEventPlay();
            }
        }

        @Override
        public void onSeekTo(long pos) {
            TvLog.info("MediaSessionManager", "onSeekTo pos:" + pos);
            if (listener != null) {
                listener.onEventSeekTo(pos);
            }
        }

        @Override
        public void onSkipToNext() {
            TvLog.info("MediaSessionManager", "onSkipToNext");
            if (listener != null) {
                listener.onEventPlayNext();
            }
        }

        @Override
        public void onSkipToPrevious() {
            TvLog.info("MediaSessionManager", "onSkipToPrevious");
            if (listener != null) {
                listener.onEventPlayPre();
            }
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
            KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return false;
            }
            int keycode = event.getKeyCode();
            switch (keycode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    TvLog.info("MediaSessionManager", "get play/pause event,action" + event.getAction());
                    // Key up always toggles through onEventPlayPause, long hold or not. A long
                    // hold only runs repeat steps, and handleSeekKey does nothing for these key
                    // codes.
                    if (listener != null && event.getAction() == KeyEvent.ACTION_UP) {
                        TvLog.info("MediaSessionManager", "KEYCODE_MEDIA_PLAY_PAUSE->ACION_UP " + "isLongPress:" + isLongPress);
                        removeLongPressCheck();
                        boolean longPress = isLongPress;
                        TvLog.info("MediaSessionManager", "get play/pause event");
                        if (listener != null) {
                            listener.onEventPlayPause();
                        }
                        isLongPress = false;
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        TvLog.debug("MediaSessionManager", "KEYCODE_MEDIA_PLAY_PAUSE->ACTION_DOWN " + "isLongPress:" + isLongPress + ",time:" + SystemClock.elapsedRealtime());
                        // Key down only arms the long-press timer; the toggle waits for key up.
                        checkForLongPress(keycode);
                    }
                    return true;
                // STOP is handled the same as PAUSE.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                    TvLog.info("MediaSessionManager", "get pause event");
                    if (listener != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            listener.onEventPause();
                        }
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    TvLog.info("MediaSessionManager", "get play event");
                    if (listener != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            listener.onEventPlay();
                        }
                    }
                    return true;
                // A release within 500 ms gives one onEventPlayNext. A longer hold repeats onEventPlayFF. For
                // example, a 1000 ms hold fires at 650, 800 and 950 ms, plus once on release, for
                // 4 calls.
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        TvLog.debug("MediaSessionManager", "KEYCODE_MEDIA_NEXT->ACTION_DOWN " +
                                "isLongPress:" + isLongPress + ",time:" + SystemClock.elapsedRealtime());
                        checkForLongPress(keycode);
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        TvLog.info("MediaSessionManager", "KEYCODE_MEDIA_NEXT->ACION_UP isLongPress:" + isLongPress);
                        // Cancelling first stops the repeat steps, so the release adds exactly one
                        // more call.
                        removeLongPressCheck();
                        boolean longPress = isLongPress;
                        if (!longPress) {
                            TvLog.info("MediaSessionManager", "get next event");
                            if (listener != null) {
                                listener.onEventPlayNext();
                            }
                        } else {
                            TvLog.info("MediaSessionManager", "get ff event");
                            if (listener != null) {
                                listener.onEventPlayFF();
                            }
                        }
                        isLongPress = false;
                    }
                    return true;
                // Same scheme as NEXT, with onEventPlayPre for a short press and onEventPlayRewind for each
                // long-press step.
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        TvLog.info("MediaSessionManager", "KEYCODE_MEDIA_PREVIOUS->ACTION_DOWN " +
                                "isLongPress:" + isLongPress + ",time:" + SystemClock.elapsedRealtime());
                        checkForLongPress(keycode);
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        TvLog.info("MediaSessionManager", "KEYCODE_MEDIA_PREVIOUS->ACTION_UP " +
                                "isLongPress:" + isLongPress + ",mSeekPosition:");
                        removeLongPressCheck();
                        boolean longPress = isLongPress;
                        if (!longPress) {
                            TvLog.info("MediaSessionManager", "get pre event");
                            if (listener != null) {
                                listener.onEventPlayPre();
                            }
                        } else {
                            TvLog.info("MediaSessionManager", "get rewind event");
                            if (listener != null) {
                                listener.onEventPlayRewind();
                            }
                        }
                        isLongPress = false;
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                    TvLog.info("MediaSessionManager", "get ff event");
                    if (listener != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            listener.onEventPlayFF();
                        }
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_MEDIA_REWIND: {
                    TvLog.info("MediaSessionManager", "get rewind event");
                    if (listener != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            listener.onEventPlayRewind();
                        }
                    }
                    return true;
                }
                default:
                    TvLog.error("MediaSessionManager", "not handled keyCode=" + keycode);
                    return super.onMediaButtonEvent(mediaButtonIntent);
            }
        }
    };

    private int pendingCode = 0;

    /**
     * The two comparisons are between different literals and never match, so the constructor
     * always calls initSession.
     */
    public MediaSessionManager(CarSessionListener listener) {
        this.listener = listener;
        if (!TextUtils.equals("audiobox_vendor", "car_oem_s73") &&
                !TextUtils.equals("audiobox_vendor", "car_oem_s59")) {
            initSession();
        }
    }

    /**
     * Arms one timer per press. It returns at once while a check is in progress; otherwise it
     * cancels any stale check task and posts a new one to the main thread TIME_INIT_SLOP ms later.
     */
    private void checkForLongPress(int keyCode) {
        TvLog.info("MediaSessionManager", "LONG-PRESS checkForLongPress keyCode：" + keyCode + ",isLongPressConfirming:" + isLongPressConfirming);
        if (isLongPressConfirming) {
            return;
        }
        isLongPressConfirming = true;
        if (null != longPressCheckTask) {
            MainThreadUtils.cancelOnMain(longPressCheckTask);
        }
        TvLog.info("MediaSessionManager", "LONG-PRESS postDelayed long press confirm:" + longPressCheckTask);
        longPressCheckTask = new CheckForLongPressRunnable(keyCode);
        MainThreadUtils.postOnMainDelayed(longPressCheckTask, TIME_INIT_SLOP);
    }

    /**
     * 将播放器状态转换为 PlaybackStateCompat 的状态
     */
    private int toPlaybackState(PlayerState playerState) {
        TvLog.info("MediaSessionManager", "playbackStateCompat playerState:" + playerState);
        // The checks run in a fixed order and the first match wins, so a state accepted by several
        // predicates maps to the earliest one. Anything unmatched falls back to STATE_STOPPED.
        if (PlayerState.isPlayingRange(playerState)) {
            return PlaybackStateCompat.STATE_PLAYING;
        }
        if (PlayerState.isPaused(playerState)) {
            return PlaybackStateCompat.STATE_PAUSED;
        }
        if (PlayerState.isStopped(playerState) || playerState.equals(PlayerState.PLAY_COMPLETION) || playerState.equals(PlayerState.TRY_PLAY_TIMEOUT)) {
            return PlaybackStateCompat.STATE_STOPPED;
        }
        if (PlayerState.isError(playerState)) {
            return PlaybackStateCompat.STATE_ERROR;
        }
        if (PlayerState.isBuffering(playerState)) {
            return PlaybackStateCompat.STATE_BUFFERING;
        }
        if (playerState.equals(PlayerState.LOADING_VIDEO)) {
            return PlaybackStateCompat.STATE_CONNECTING;
        }
        return PlaybackStateCompat.STATE_STOPPED;
    }

    /**
     * Applies one long-press step: NEXT gives onEventPlayFF, PREVIOUS gives onEventPlayRewind, and other codes do
     * nothing.
     */
    private void handleSeekKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
            TvLog.info("MediaSessionManager", "get ff event");
            if (listener != null) {
                listener.onEventPlayFF();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            TvLog.info("MediaSessionManager", "get reWind event");
            if (listener != null) {
                listener.onEventPlayRewind();
            }
        }
    }

    /**
     * One long-press step: it fires the seek action for its key, then posts a fresh copy
     * TIME_INTERVAL ms later while both flags stay set. removeLongPressCheck ends the chain by
     * clearing isLongPressConfirming and cancelling the pending copy.
     */
    private class LongPressContinueRunnable implements Runnable {

        private final int seekCode;

        public LongPressContinueRunnable(int keyCode) {
            this.seekCode = keyCode;
        }

        @Override
        public void run() {
            // Holding the manager's lock keeps removeLongPressCheck from changing the flags or
            // task fields partway through a step.
            synchronized (MediaSessionManager.this) {
                handleSeekKey(seekCode);
                if (null != longPressContinueTask) {
                    MainThreadUtils.cancelOnMain(longPressContinueTask);
                }
                TvLog.info("MediaSessionManager", "LONG-PRESS LongProgressContinueRunnable isLongPress:" + isLongPress +
                        ",isLongPressConfirm:" + isLongPressConfirming);
                //提前结束长按状态判断
                if (isLongPress && isLongPressConfirming) {
                    longPressContinueTask = new LongPressContinueRunnable(seekCode);
                    MainThreadUtils.postOnMainDelayed(longPressContinueTask, TIME_INTERVAL);
                }
            }
        }
    }

    /**
     * Runs TIME_INIT_SLOP ms after the first DOWN. If the press has not ended, it marks the press
     * as long and starts the repeat chain one TIME_INTERVAL later.
     */
    class CheckForLongPressRunnable implements Runnable {
        private final int keyCode;

        public CheckForLongPressRunnable(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            synchronized (MediaSessionManager.this) {
                TvLog.info("MediaSessionManager", "LONG-PRESS CheckForLongPressRunnable isLongPress:" + isLongPress + ",isLongPressConfirm:" + isLongPressConfirming);
                //提前结束长按状态判断
                if (!isLongPressConfirming) {
                    return;
                }
                isLongPress = true;
                longPressContinueTask = new LongPressContinueRunnable(keyCode);
                MainThreadUtils.postOnMainDelayed(longPressContinueTask, TIME_INTERVAL);
            }
        }
    }

    /**
     * Ends any press in progress. Clearing isLongPressConfirming stops either runnable from
     * continuing, even one already dequeued, and the cancels drop pending ones. isLongPress is
     * left unchanged so the caller can still read it.
     */
    private void removeLongPressCheck() {
        synchronized (this) {
            TvLog.info("MediaSessionManager", "LONG-PRESS removeLongPressCheck");
            isLongPressConfirming = false;
            if (null != longPressCheckTask) {
                MainThreadUtils.cancelOnMain(longPressCheckTask);
            }
            if (null != longPressContinueTask) {
                MainThreadUtils.cancelOnMain(longPressContinueTask);
            }
        }
    }

    /**
     * Order: release the local session, drop the listener so late callbacks do nothing, clear the
     * service's references, then post VideoDetailEventMarker so QQLiveMediaService idles its own
     * session.
     */
    public void release() {
        releaseSession();
        this.listener = null;

        QQLiveMediaService.setSession(null);
        QQLiveMediaService.setCallback(null);
        EventBus.getDefault().post(new VideoDetailEventMarker());
    }

    /**
     * The callback is removed and the session deactivated before release, so no further control
     * reaches the listener through it.
     */
    public void releaseSession() {
        if (mediaSession != null) {
            mediaSession.setCallback(null);
            mediaSession.setActive(false);
            mediaSession.release();
        }
    }

    /**
     * Builds a session whose media button PendingIntent targets KTMediaButtonReceiver, then sets
     * the flags and handler. Last, it registers the session and callback with QQLiveMediaService,
     * which uses them at its next update.
     */
    public void initSession() {

        ComponentName mediaButtonPendingClz = new ComponentName(BasicConfig.getContext().getPackageName(), KTMediaButtonReceiver.class.getName());
        //运行时启用媒体按键接收组件
        BasicConfig.getContext().getPackageManager().setComponentEnabledSetting(mediaButtonPendingClz,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonPendingClz);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same intent and request
        // code 0. FLAG_IMMUTABLE stops receivers from filling it in.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(BasicConfig.getContext(), 0, mediaButtonIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mediaSession = new MediaSessionCompat(BasicConfig.getContext(),
                "MediaSessionManager",
                mediaButtonPendingClz,
                pendingIntent);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        mediaSession.setCallback(mediaSessionCallback);
        // The service keeps this only weakly, so the mirror works only while this manager still
        // references mediaSession.
        QQLiveMediaService.setSession(mediaSession);
        QQLiveMediaService.setCallback(mediaSessionCallback);
    }

    /**
     * 更新会话的媒体信息，图片地址改用 https
     */
    public void updateMediaMeta(String title, VideoInfo2 videoInfo, String picUrl) {
        // Skips when no session exists or the config disables metadata updates. videoInfo must not
        // be null, since every id is read from it.
        if (mediaSession == null) {
            return;
        }
        if (!AppConfig.getInstance().isMetaUpdateEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(picUrl)) {
            picUrl = "";
        } else {
            picUrl = picUrl.startsWith("http://") ? "https://" + picUrl.substring("http://".length()) : picUrl;
        }
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, videoInfo.getVid() + "_"
                        + videoInfo.getCid() + "_" + videoInfo.getLid() + "_" + videoInfo.getPid() + "_" + videoInfo.getStreamId() + "_" + videoInfo.getSourceId())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, picUrl)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, videoInfo.getDuration());
        TvLog.info("MediaSessionManager", "updateMediaMeta picUrl:" + picUrl);
        mediaSession.setMetadata(builder.build());
        // Makes QQLiveMediaService copy this metadata and install the shared callback in its own
        // session.
        EventBus.getDefault().post(new VideoDetailEventHolder());
    }

    private void placeholder() {

    }

    /**
     * Activates the session on every call, maps the player state and publishes a fixed action set.
     * The duration argument goes into setState's position slot, with speed 1.
     */
    public void updatePlaybackState(PlayerState playerState, long duration, long audioSessionId) {
        if (mediaSession == null) {
            return;
        }
        if (!AppConfig.getInstance().isPlaybackStateUpdateEnabled()) {
            return;
        }
        mediaSession.setActive(true);
        int state = toPlaybackState(playerState);

        PlaybackStateCompat.Builder psccBuilder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_SEEK_TO |
                        PlaybackStateCompat.ACTION_STOP |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                )
                .setState(state, duration, 1);
        // 0 attaches no extras. Any other value is narrowed to int and stored under
        // AUDIO_SESSION_ID.
        if (audioSessionId != 0) {
            Bundle audioSessionBundle = new Bundle();
            audioSessionBundle.putInt("AUDIO_SESSION_ID", (int) audioSessionId);
            psccBuilder.setExtras(audioSessionBundle);
        }
        mediaSession.setPlaybackState(psccBuilder.build());
        // Makes QQLiveMediaService copy the state. It keeps state, position and speed but applies
        // its own action set.
        EventBus.getDefault().post(new VideoDetailEventBase());
    }

}
