package com.lanvenex.tvagent.media.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ThreadUtils;

import java.util.HashSet;

/**
 * Keeps one system focus request shared by all callers. Tags record who still needs focus, and
 * focus is given back only when the last tag leaves.
 */
public class AudioFocusHelper {

    private static final String TAG = "AudioFocusUtils";

    /*
    AUDIOFOCUS_GAIN	Used to indicate a gain of audio focus, or a request of audio focus, of unknown duration.
    AUDIOFOCUS_GAIN_TRANSIENT	Used to indicate a temporary gain or request of audio focus, anticipated to last a short amount of time.
    AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE	Used to indicate a temporary request of audio focus, anticipated to last a short amount of time,
                                         during which no other applications should play anything.
    AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK	Used to indicate a transient need for audio focus, ducking is possible.
    AUDIOFOCUS_LOSS	Used to indicate a loss of audio focus of unknown duration.
    AUDIOFOCUS_LOSS_TRANSIENT	Used to indicate a transient loss of audio focus.
    AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK	Used to indicate a transient loss of audio focus where the loser of the audio focus can lower its output volume if it wants to continue playing.
    */
    @SuppressLint("InlinedApi")
    public static final int focusDurationHint = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;

    /**
     * This class's own record of the grant. While it is true, requestAudioFocus skips the system
     * call. A denied request leaves it false, so the next request retries.
     */
    private static boolean focusGranted;

    /**
     * This is a set, so repeated requests with one tag need only one abandon.
     */
    private static HashSet<Object> requestTags = new HashSet<>();

    private static final Object lock = new Object();

    /**
     * Runs abandonAudioFocus with msg.obj as the tag. requestAudioFocus removes such messages for
     * its tag, so a pending abandon cannot undo a new request.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ABANDON_AUDIO_FOCUS) {
                abandonAudioFocus(msg.obj);
            }
        }
    };

    private static final int MSG_ABANDON_AUDIO_FOCUS = 1000;


    /**
     * Only a permanent loss is handled, and it drops every tag. Transient losses leave the state
     * unchanged.
     */
    private static AudioManager.OnAudioFocusChangeListener sListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            Logger2.info(TAG, "onAudioFocusChange AUDIOFOCUS_LOSS");
            ThreadUtils.post(AudioFocusHelper::forceAbandonAudioFocus);
        }
    };

    /**
     * release Audio Focus.
     */
    public static void abandonAudioFocus(Object tag) {
        // A null tag is ignored. An unknown tag still leads to an abandon when the set is already
        // empty.
        if (tag == null) {
            return;
        }
        synchronized (lock) {
            Logger2.info(TAG, "abandonAudioFocus, tag=" + tag + " sRequestTags=" + requestTags);
            requestTags.remove(tag);
            // Other tags still need focus.
            if (!requestTags.isEmpty()) {
                return;
            }
        }
        if (!focusGranted) {
            Logger2.info(TAG, "Audio Focus has been abandon");
            return;
        }

        focusGranted = false;

        AudioManager audioManager = (AudioManager) AppContextHolder.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // This must be the same listener instance used for the request, because AudioManager
            // matches the abandon to the request by listener.
            audioManager.abandonAudioFocus(sListener);
            Logger2.info(TAG, "AudioFocus: Abandon");
        }
    }

    /**
     * Drops all tags whoever owns them, so later abandonAudioFocus calls find the set empty and
     * only log.
     */
    public static void forceAbandonAudioFocus() {
        Logger2.info(TAG, "forceAbandonAudioFocus");
        synchronized (lock) {
            requestTags.clear();
        }
        if (!focusGranted) {
            Logger2.info(TAG, "Audio Focus has been abandon");
            return;
        }

        focusGranted = false;

        AudioManager audioManager = (AudioManager) AppContextHolder.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(sListener);
            Logger2.info(TAG, "AudioFocus: Abandon");
        }
    }

    public static void requestAudioFocus(Object tag) {
        if (tag == null) {
            return;
        }
        // 取消待处理的释放焦点消息
        handler.removeMessages(MSG_ABANDON_AUDIO_FOCUS, tag);
        synchronized (lock) {
            Logger2.info(TAG, "requestAudioFocus, tag=" + tag + " sRequestTags=" + requestTags);
            requestTags.add(tag);
        }
        if (focusGranted) {
            Logger2.info(TAG, "Audio Focus has been Granted");
            return;
        }

        // Focus is always requested for STREAM_MUSIC, whatever streamType the player uses.
        AudioManager audioManager = (AudioManager) AppContextHolder.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // 申请音频焦点
        if (audioManager != null && audioManager.requestAudioFocus(sListener, AudioManager.STREAM_MUSIC, focusDurationHint) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //设置焦点状态
            Logger2.info(TAG, "AudioFocus: Granted");
            focusGranted = true;
        }
    }
}
