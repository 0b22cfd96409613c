/*
 * Public danmaku object that ties one player to a surface view, a SurfaceDanmaku engine and a
 * DanmakuDataManager that shares the engine's controller. Lifecycle calls go to the data manager
 * first and then to the engine. setEnable switches between observing the player through a
 * DanmakuSourceController, starting at once when the player already plays, and removing that
 * observer and stopping. The constructor ends with setEnable(true), so a new instance registers
 * its observer immediately and starts if the player has video and is playing.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.ktsdk.ktplayerkit.R;
import com.tencent.ktsdk.ktplayerkit.api.danmaku.IKTDanmaku;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.danmaku.controller.DanmakuController;
import com.tencent.ktsdk.ktplayerkit.danmaku.data.DanmakuDataManager;
import com.tencent.ktsdk.ktplayerkit.danmaku.playersource.DanmakuPlaybackListener;
import com.tencent.ktsdk.ktplayerkit.danmaku.playersource.DanmakuSourceController;
import com.tencent.ktsdk.ktplayerkit.danmaku.playersource.PlayerHost;
import com.tencent.ktsdk.ktplayerkit.danmaku.playersource.adapter.PlayerAdapter;
import com.tencent.ktsdk.ktplayerkit.danmaku.setting.DanmakuSettingManager;
import com.tencent.ktsdk.ktplayerkit.danmaku.utils.PlaybackClock;
import com.tencent.ktsdk.ktplayerkit.danmaku.view.DanmakuSurfaceView;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

public final class DanmakuImpl implements IKTDanmaku {

    private static final String TAG = "KTPlayer-DM[KTDanmaku]";
    public final DanmakuDataManager danmakuData;
    public final AbstractDanmaku engine;
    private final DanmakuSurfaceView danmakuView;
    private final PlayerHost playerSource;
    /**
     * Non-null exactly while a DanmakuSourceController is registered on the player; setEnable
     * checks it to avoid registering twice.
     */
    private DanmakuPlaybackListener playerEventListener;

    /**
     * Constructor
     *
     * @param context     context
     * @param mediaPlayer player
     */
    public DanmakuImpl(Context context, IKTMediaPlayer mediaPlayer) {
        this(context, new PlayerAdapter(mediaPlayer));
    }

    /**
     * start
     */
    public final void start() {
        KTPlayerLog.i(TAG, "start() called");
        // Rewinds the shared PlaybackClock singleton to 0 before any data or engine work, on every
        // start().
        PlaybackClock.getInstance().resetTo(0);
        danmakuData.start();
        engine.start();
    }

    /**
     * stop
     */
    public final void stop() {
        KTPlayerLog.i(TAG, "stop() called");
        danmakuData.stop();
        engine.stop();
    }

    /**
     * pause
     */
    public final void pause() {
        KTPlayerLog.i(TAG, "pause() called");
        danmakuData.pause();
        // Pauses the controller directly: engine.pause() would instead set the engine's flag and,
        // in SurfaceDanmaku, attach the draw listener and show the view.
        engine.controller.pause();
    }

    /**
     * clear and refresh
     */
    @Override
    public final void clearAndRefresh() {
        KTPlayerLog.i(TAG, "clearAndRefresh() called");
        danmakuData.resetRequest();
        // The pause and resume cycle runs only on a manager that is running, so clearing never
        // resumes one that was stopped or paused.
        if (!danmakuData.stopped && !danmakuData.paused) {
            danmakuData.pause();
            danmakuData.resume();
        }
    }

    /**
     * resume
     */
    public final void resume() {
        KTPlayerLog.i(TAG, "resume() called");
        danmakuData.resume();
        engine.resume();
    }

    @Override
    public final View getDanmakuView() {
        return danmakuView;
    }

    @Override
    public final void release() {
        KTPlayerLog.i(TAG, "release() called");
        // Unregisters the player observer and stops before the data manager is reset and unlinked
        // from its callback and controller.
        setEnable(false);
        danmakuData.reset(true);
        danmakuData.callback = null;
        danmakuData.setController((DanmakuController) null);
    }

    @Override
    public final void reloadDanmakuSetting() {
        KTPlayerLog.i(TAG, "reloadDanmakuSetting() called");
        danmakuData.applySettings(DanmakuSettingManager.getInstance().getConfig());
    }

    @Override
    public final void setEnable(boolean enable) {
        KTPlayerLog.i(TAG, "setEnable() called with: enable = [" + enable + "]");
        if (enable) {
            // Starts only when the player has video and is already playing; otherwise enabling
            // just registers the observer.
            if (playerSource.hasVideo()) {
                if (playerSource.isPlaying()) {
                    start();
                    resume();
                }
            }
            // The null check keeps repeated setEnable(true) calls from replacing the observer with
            // a new DanmakuSourceController.
            if (playerEventListener == null) {
                observerDefaultPlayerEvent();
            }
        } else {
            unObserverPlayerEvent();
            // Runs even if already stopped; engine.stop() only stops the controller when it is
            // running.
            stop();
        }
    }

    private void observerDefaultPlayerEvent() {
        KTPlayerLog.i(TAG, "observerDefaultPlayerEvent() called: mPlayerEventListener = " +
                playerEventListener);
        DanmakuSourceController sourceController = new DanmakuSourceController(this, playerSource);
        playerEventListener = sourceController;
        playerSource.setPlaybackListener(sourceController);
    }

    private void unObserverPlayerEvent() {
        if (playerEventListener != null) {
            KTPlayerLog.i(TAG, "unObserverPlayerEvent() called: mPlayerEventListener = " +
                    playerEventListener);
            playerEventListener = null;
            playerSource.setPlaybackListener(null);
        }
    }

    private DanmakuImpl(Context context, PlayerHost playerSource) {
        KTPlayerLog.i(TAG, "createDanmakuSurfaceView called");
        DanmakuSurfaceView simpleSurfaceView = new DanmakuSurfaceView(context);
        // Asks Android to layer this surface above other SurfaceViews in the window, while still
        // behind the window itself.
        simpleSurfaceView.setZOrderMediaOverlay(true);
        this.danmakuView = simpleSurfaceView;

        this.engine = new SurfaceDanmaku(context, danmakuView);
        this.danmakuData = new DanmakuDataManager();
        this.playerSource = playerSource;

        // The data manager gets the player and the engine's controller before setEnable(true)
        // below, which may call start() and so needs both in place.
        this.danmakuData.playerSource = playerSource;

        // share the engine's controller with the data manager
        danmakuData.setController(engine.controller);

        Drawable normal = context.getResources().getDrawable(R.drawable.danmaku_default_head);
        Drawable highlight = context.getResources().getDrawable(R.drawable.danmaku_default_bg);
        danmakuData.normalDrawable = normal;
        danmakuData.highlightDrawable = highlight;
        setEnable(true);
    }

}
