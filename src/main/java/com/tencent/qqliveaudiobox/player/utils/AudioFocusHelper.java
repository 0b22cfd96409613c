/*
 * Manages system audio focus for the player and reacts to focus changes by pausing, resuming,
 * muting or unmuting the player core of a weakly held PlayerContext. requestFocus asks
 * AudioManager for focus, using a cached AudioFocusRequest on API 26+ or the legacy call below
 * that, and abandonFocus gives focus back. AudioFocusListener receives later changes. Depending on
 * AppConfig.isReportEnabled(), it either pauses and resumes playback or only mutes and unmutes
 * output. The static volatile flags are shared by these paths, and setPlayerContext must be called
 * before callbacks can reach a player.
 */
package com.tencent.qqliveaudiobox.player.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.carfeature.helper.CarLimitHelper;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorApi;
import com.tencent.qqliveaudiobox.carfeature.monitor.beiqi.VendorCarMonitor;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.proxy.PlayerProxyListener;

import java.lang.ref.WeakReference;

public class AudioFocusHelper {
    /**
     * The single instance is built when the class loads, so BasicConfig's context must be set by
     * then. Otherwise audioManager stays null, and requestFocus and abandonFocus return false
     * without contacting the system; requestFocus can still return true early when hasFocus() is
     * already true.
     */
    private static AudioFocusHelper instance = new AudioFocusHelper();

    public static AudioFocusHelper getInstance() {
        return instance;
    }

    public static volatile boolean needPause = false; //为true时获得焦点后不恢复播放
    /**
     * Set when a loss arrives in report mode while the core is neither preparing nor playing, or
     * when a request fails in report mode. It is cleared on each gain that reaches the handler, on
     * each request attempt and on abandon.
     */
    public static volatile boolean pauseWaiting = false; //是否在等待暂停
    /**
     * Mirrors the last mute state this class set on the player core, except that abandonFocus sets
     * it without touching the core.
     */
    private static volatile boolean outputMuted = false;
    /**
     * Set from requestFocus's immediate result and from gain and loss callbacks, and cleared by
     * abandonFocus; a duck-only loss leaves it unchanged.
     */
    private static volatile boolean focusGranted = false;

    private WeakReference<PlayerContext> playerContextRef;
    private int legacyStreamType = AudioManager.STREAM_MUSIC;
    private AudioDeviceInfo audioDevice;
    private int audioFlags;
    /**
     * -1 marks the usage and content type as unset; buildFocusRequest then falls back to media
     * usage and the configured content type.
     */
    private int focusUsage = -1;
    private int focusContentType = -1;
    private boolean delayedFocus;
    /**
     * Built once and reused for both request and abandon, so abandonAudioFocusRequest releases the
     * same request object that was sent.
     */
    private AudioFocusRequest focusRequest;
    private AudioFocusListener focusListener = new AudioFocusListener();
    private PlayerProxyListener focusProxy;

    private AudioManager audioManager;

    public AudioFocusHelper() {
        if (BasicConfig.getContext() != null) {
            this.audioManager = (AudioManager) BasicConfig.getContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public static boolean hasFocus() {
        return focusGranted;
    }

    public static boolean isOutputMuted() {
        return outputMuted;
    }

    public static boolean isPauseWaiting() {
        return pauseWaiting;
    }

    private void buildFocusRequest() {
        // The request is cached and built only while focusRequest is null. AppConfig values,
        // legacyStreamType, audioFlags and focusProxy are therefore read once, at the first
        // requestFocus on API 26+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest == null) {
            // These locals shadow the fields of the same name, which is why the preset values
            // below are read through this.
            int focusUsage = AudioAttributes.USAGE_MEDIA;
            int focusContentType = AppConfig.getInstance().getContentType();
            // The preset pair replaces the defaults only when skip intro is enabled, a usage has
            // been preset and delayed focus is on. For example, a preset usage with delayedFocus
            // false still yields USAGE_MEDIA.
            if (AppConfig.getInstance().isSkipIntroEnabled()
                    && (this.focusUsage != -1)
                    && isDelayedFocus()) {
                // 使用预先设置的usage和contentType
                focusUsage = this.focusUsage;
                focusContentType = this.focusContentType;
            }
            TvLog.info("AudioFocusHelper", "[makeFocusRequest] reqUsage="
                    + focusUsage + ",contentType=" + focusContentType);

            final AudioAttributes.Builder audioAttr = new AudioAttributes.Builder()
                    .setUsage(focusUsage)
                    .setContentType(focusContentType);

            if (AppConfig.getInstance().isCastEnabled()) {
                audioAttr.setLegacyStreamType(legacyStreamType);
            }

            if (AppConfig.getInstance().isHdrSupported()) {
                audioAttr.setFlags(audioFlags);
            }
            // The proxy receives the builder last, so anything it sets overrides the usage,
            // content type, stream type and flags chosen above.
            PlayerProxyListener proxy = this.focusProxy;
            if (proxy != null) {
                proxy.configureAttributes(audioAttr);
            }

            // The focus gain type comes from AppConfig.getMinLevel(), and delayed gain is accepted
            // only when resume is enabled.
            final AudioFocusRequest.Builder req = new AudioFocusRequest.Builder(AppConfig.getInstance().getMinLevel())
                    .setAudioAttributes(audioAttr.build())
                    .setOnAudioFocusChangeListener(focusListener);
            req.setAcceptsDelayedFocusGain(AppConfig.getInstance().isResumeEnabled());
            this.focusRequest = req.build();
        }
    }

    private void notifyVideoSourceActive() {
        if (isBeiqiVehicle()) {
            CarMonitor monitor = CarMonitorApi.getMonitor();
            if (monitor != null && (monitor instanceof VendorCarMonitor)) {
                ((VendorCarMonitor) monitor).setVendorValue("com.tencent.qqlive.audiobox", true);
                TvLog.error("AudioFocusHelper", "AudioManager  BQ notifyTxVideoSourceStatus");
            }
        }
    }

    public static boolean isBeiqiVehicle() {
        return false;
    }

    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // focusGranted is updated before any context check, so hasFocus() follows the system
            // even when no player is attached. AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK matches none of
            // the branches and is ignored entirely.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                focusGranted = false;
            } else if (isGainEvent(focusChange)) {
                focusGranted = true;
            }
            if (playerContextRef == null) {
                TvLog.info("AudioFocusHelper", "playerContextRef is null when onAudioFocusChange:" + focusChange);
                return;
            }
            PlayerContext playerContext = playerContextRef.get();
            if (playerContext == null) {
                TvLog.info("AudioFocusHelper", "playContext is null when onAudioFocusChange:" + focusChange);
                return;
            }
            // A gain while the player info says not playing and the context is not portrait
            // returns here. None of the gain handling below then runs, including the pauseWaiting
            // reset and the resume logic.
            if (focusGranted && !playerContext.getPlayerInfo().isPlaying() && !playerContext.isPortrait()) {
                TvLog.info("AudioFocusHelper", "is not playing, when onAudioFocusChange:" + focusChange);
                return;
            }
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                TvLog.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");

                // In report mode a transient loss pauses playback, and nothing at all is done
                // while the core is preparing. Otherwise only the output is muted and the player
                // keeps running.
                if (AppConfig.getInstance().isReportEnabled()) {
                    //在等待开始播放时，不要暂停播放
                    if (!playerContext.getPlayerCore().isPreparing()) {
                        if (playerContext.getPlayerCore().isPlaying()) {
                            // The state records the pause as caused by Bluetooth or by the host.
                            // The gain path below refuses to resume only for PAUSING_BY_USER, so
                            // these states allow a later resume.
                            if (isBluetoothAudio()) {
                                playerContext.setPlayerState(PlayerState.PAUSING_BY_BLUETOOTH);
                            } else {
                                playerContext.setPlayerState(PlayerState.PAUSING_BY_HOST);
                            }

                            // needPause is cleared so that the matching gain resumes playback.
                            setNeedPause(false);
                            playerContext.getPlayerCore().pausePlay();
                            TvLog.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ----》 pausePlay set NeedPause false");
                        } else {
                            // When the core is neither playing nor preparing, the loss is only
                            // remembered in pauseWaiting and pausePlay is not called.
                            pauseWaiting = true;
                            TvLog.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ----》 wait to pause");
                        }
                    }
                } else {
                    outputMuted = true;
                    playerContext.getPlayerCore().setOutputMute(true);
                    TvLog.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ----》 setOutputMute(true)");
                }

            } else if (isGainEvent(focusChange)) {
                TvLog.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_GAIN:" + focusChange);
                pauseWaiting = false;
                notifyVideoSourceActive();

                if (AppConfig.getInstance().isReportEnabled()) {
                    // Resume happens only when the core is stopped, needPause is false and none of
                    // the blocking layers or states below apply. For example, after a transient
                    // loss paused playback, needPause is false, so a gain with no safe-driver or
                    // pay layer calls startPlay.
                    if (!playerContext.getPlayerCore().isPlaying() && !needPause) {
                        if (playerContext.getHierarchyListener().hasLayer(LayerType.SAFE_DRIVER)) {
                            TvLog.info("AudioFocusHelper", "isSafeDriverMode now");
                            return;
                        }

                        // The user-pause check applies only when danmaku is enabled; otherwise a
                        // user pause is resumed by a gain like any other pause.
                        if (AppConfig.getInstance().isDanmakuEnabled()
                                && playerContext.getPlayerInfo().getState() == PlayerState.PAUSING_BY_USER) {
                            TvLog.info("AudioFocusHelper", "is paused by user already.");
                            return;
                        }

                        if (playerContext.getHierarchyListener().hasLayer(LayerType.PAY)
                                || playerContext.getHierarchyListener().hasLayer(LayerType.OVERLAY_PAY)) {
                            TvLog.info("AudioFocusHelper", "show pay panel, keep pause play");
                            return;
                        }
                        //原来停止播放后，恢复播放
                        setNeedPause(false);
                        playerContext.setPlayerState(PlayerState.PLAYING);
                        playerContext.getPlayerCore().startPlay();
                        TvLog.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_GAIN ----》 startPlay");
                    } else {
                        //暂停状态下，不需要解静音
                        if (playerContext.getPlayerCore().isPlaying()) {
                            outputMuted = false;
                            playerContext.getPlayerCore().setOutputMute(false);
                            TvLog.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_GAIN ----》 playing , setOutputMute(false)");
                        } else {
                            TvLog.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_GAIN ----》 paused, no need to startplay");
                        }
                    }
                } else {
                    outputMuted = false;
                    playerContext.getPlayerCore().setOutputMute(false);
                    TvLog.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_GAIN ----》 setOutputMute(false)");
                }

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                TvLog.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_LOSS");

                // A permanent loss differs from a transient one in three ways. After pausing it
                // also calls CarLimitHelper.onLimitReset, and it leaves needPause unchanged. A
                // loss during preparing sets needPause, so the next gain does not resume.
                if (AppConfig.getInstance().isReportEnabled()) {
                    //在等待开始播放时，不要暂停播放
                    if (!playerContext.getPlayerCore().isPreparing()) {
                        if (playerContext.getPlayerCore().isPlaying()) {
                            if (isBluetoothAudio()) {
                                playerContext.setPlayerState(PlayerState.PAUSING_BY_BLUETOOTH);
                            } else {
                                playerContext.setPlayerState(PlayerState.PAUSING_BY_HOST);
                            }
                            playerContext.getPlayerCore().pausePlay();
                            CarLimitHelper.onLimitReset();
                            TvLog.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_LOSS ----》 pausePlay");
                        } else {
                            pauseWaiting = true;
                            TvLog.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_LOSS ----》 wait to pause");
                        }
                    } else {
                        // With needPause true the gain branch skips startPlay, so playback that
                        // was still preparing does not start when focus returns.
                        setNeedPause(true);
                        TvLog.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_LOSS ----》 set NeedPause true");
                    }
                } else {
                    outputMuted = true;
                    playerContext.getPlayerCore().setOutputMute(true);
                    TvLog.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_LOSS ----》 setOutputMute(true)");
                }
            }
        }
    }

    /**
     * Static and shared by every caller; within this class the flag is read only by the gain
     * branch of the listener.
     */
    public static void setNeedPause(boolean needPause) {
        AudioFocusHelper.needPause = needPause;
        TvLog.info("AudioFocusHelper", "setNeedPause = " + needPause);
    }

    private static boolean isCarAudioActive() {
        return false;
    }

    /**
     * AUDIOFOCUS_GAIN_TRANSIENT and AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK count as full gains here,
     * so they also resume or unmute.
     */
    private boolean isGainEvent(int focusChange) {
        return focusChange == AudioManager.AUDIOFOCUS_GAIN
                || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
    }

    public boolean abandonFocus() {
        boolean ret = false;
        // Without a listener or an AudioManager nothing is changed and false is returned.
        if (focusListener != null && audioManager != null) {
            // In non-report mode only the flag is set to muted; the player core itself is not
            // muted here.
            if (!AppConfig.getInstance().isReportEnabled()) {
                outputMuted = true;
            }
            if (focusProxy != null) {
                focusProxy.onStop();
            }
            // The flags are cleared before the system call, so hasFocus() is false afterwards even
            // if the abandon fails.
            pauseWaiting = false;
            focusGranted = false;
            TvLog.info("AudioFocusHelper", "AudioManager ----》 abandonFocus");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // If no request was ever built there is nothing to abandon, so the call counts as
                // successful.
                if (focusRequest != null) {
                    ret = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocusRequest(focusRequest));
                } else {
                    ret = true;
                    TvLog.info("AudioFocusHelper", "AudioManager ----》 abandonFocus,but request is null");
                }
            } else {
                ret = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(focusListener));
            }
        }
        return ret;
    }

    public boolean isDelayedFocus() {
        return delayedFocus;
    }

    public AudioDeviceInfo getAudioDevice() {
        return audioDevice;
    }

    public int getFocusContentType() {
        return focusContentType;
    }

    public int getFocusUsage() {
        return focusUsage;
    }

    public void refreshVideoSource() {
        CarMonitor monitor = CarMonitorApi.getMonitor();
        // The vendor monitor is told it is ready only when the vehicle check passes and the
        // monitor is a VendorCarMonitor; the instanceof test also rejects a null monitor.
        if (isBeiqiVehicle() && (monitor instanceof VendorCarMonitor)) {
            ((VendorCarMonitor) monitor).onVendorReady();
        }
    }

    public boolean requestFocus() {
        // When focus is already held, this returns true without a system call; enabling smooth
        // scroll forces a fresh request every time.
        if (!AppConfig.getInstance().isSmoothScrollEnabled()
                && hasFocus()) {
            TvLog.info("AudioFocusHelper", "AudioManager ----》 requestFocus,but already has focus");
            return true;
        }
        // Ensures focusRequest is non-null for the API 26+ call below and for a later
        // abandonFocus.
        buildFocusRequest();
        boolean granted = false;
        if (focusListener != null && audioManager != null) {
            TvLog.info("AudioFocusHelper", "AudioManager ----》 requestFocus");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Only AUDIOFOCUS_REQUEST_GRANTED counts as granted. A delayed result leaves
                // focusGranted false until the listener later reports a gain.
                granted = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(focusRequest));
            } else {
                // The legacy path uses STREAM_MUSIC and AUDIOFOCUS_GAIN and ignores the
                // attributes, gain type and proxy settings of the request object.
                granted = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(focusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN));
            }
            pauseWaiting = false;
            focusGranted = granted;
            // On success the player core is unmuted when a context is still attached, the vendor
            // notification runs, and proxy.onStart is called.
            if (granted) {
                TvLog.error("AudioFocusHelper", "AudioManager.requestFocus ----》 requestFocus success!");
                outputMuted = false;
                if (playerContextRef != null && playerContextRef.get() != null) {
                    playerContextRef.get().getPlayerCore().setOutputMute(false);
                    TvLog.info("AudioFocusHelper", "AudioManager.requestFocus ----》 setOutputMute(false)");
                }
                notifyVideoSourceActive();
                if (focusProxy != null) {
                    focusProxy.onStart();
                }
            } else {
                // A failure in report mode sets pauseWaiting, the same flag a loss sets when it
                // arrives while nothing is playing.
                if (AppConfig.getInstance().isReportEnabled()) {
                    pauseWaiting = true;
                }
                // 蓝牙或车机音频时，requestFocus失败则静音
                if (isBluetoothAudio() || isCarAudioActive()) {
                    PlayerContext playerContext = playerContextRef.get();
                    if (playerContext != null) {
                        outputMuted = true;
                        playerContext.getPlayerCore().setOutputMute(true);
                        TvLog.info("AudioFocusHelper", "AudioManager.requestFocus failed----》 setOutputMute(true)");
                    }
                }
                TvLog.error("AudioFocusHelper", "AudioManager.requestFocus ----》 requestFocus failed!");
            }
        }
        return granted;
    }

    public void setPlayerContext(PlayerContext playerContext) {
        // Held weakly, so the helper does not keep a discarded context alive; once it is
        // collected, callbacks log and return without acting.
        this.playerContextRef = new WeakReference<>(playerContext);
    }

    public static boolean isBluetoothAudio() {
        return false;
    }
}
