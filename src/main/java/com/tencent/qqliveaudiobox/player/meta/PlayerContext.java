/*
 * Holds the shared state of one player instance: event bus, host, views, video data, PlayerInfo,
 * player core and UI flags. The code that builds the player sets these through setters, and its
 * components read them back. setPlayerState filters each new state against the current PlayerInfo
 * state, stores most of them and posts every accepted one as an UpdatePlayerStateEvent on the main
 * thread, so setEventBus must be called first. notifyPlayTrial posts trial events on the same bus.
 * release unbinds the host, drops view and dispatcher references and marks the context released.
 */
package com.tencent.qqliveaudiobox.player.meta;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.IKTDanmaku;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.carfeature.helper.CarLimitHelper;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.common.ui.panel_view.PlayerContainerView;
import com.tencent.qqliveaudiobox.player.event.HostEventDispatcher;
import com.tencent.qqliveaudiobox.player.host.PlayerHost;
import com.tencent.qqliveaudiobox.player.hierarchy.HierarchyObserver;
import com.tencent.qqliveaudiobox.player.hierarchy.MainLayerManager;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerViewFactory;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.PlayTrialEvent;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.player.wrapper.MediaPlayerWrapper;
import com.tencent.qqliveaudiobox.player.wrapper.NetVideoInfoWrapper;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;
import com.tencent.videolite.android.component.lifecycle.ActivityTracker;

import org.greenrobot.eventbus.EventBus;

public final class PlayerContext {

	/**
	 * setPlayerState and notifyPlayTrial post to this bus, so it must be set before either runs.
	 */
	private EventBus eventBus;

	private PlayerHost host;

	private NetVideoInfoWrapper videoWrapper;
	private ViewGroup containerView, rootView;
    /**
     * Created in the constructor and released in release, so it is never null.
     */
    private HierarchyObserver hierarchyHolder;
    private HostEventDispatcher hostDispatcher;
	private Object extraData;

	private VideoInfo2 playerData;
	private PlayerInfo playerInfo;
	private IKTVideoViewBase videoView;
	private IKTDanmaku danmaku;

	private MediaPlayerWrapper playerCore;
	private LayerViewFactory hierarchyMeta;
	private MainLayerManager hierarchyListener;
	private PlayerContainerView panelView;

	private boolean ignoringInput, portrait, fullScreen;
	private boolean ready, playing = false;
	private boolean canShowBar, paused, locked = false;
    private boolean released;



	/**
	 * PlayerInfo and the video view are given at construction; the bus, host, views and core come
	 * later through setters.
	 */
	public PlayerContext(PlayerInfo playerInfo, IKTVideoViewBase videoView) {
		this.playerInfo = playerInfo;
		this.videoView = videoView;
        this.hierarchyHolder = new HierarchyObserver();

		canShowBar = false;
		ready = false;
	}

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Hidden means not playing; the playing flag changes only through setPlaying, and only when
     * the audio player is supported.
     */
    public boolean isHidden() {
	    return (!playing);
    }




    /**
     * Errors stick: once the stored state is an error (codes 15 to 17), every later state is
     * dropped. While paused by the safe-driver dialog, only PLAYING gets through. Example: with
     * PAUSING_BY_SAFE_DRIVER stored, a new PAUSING_BY_USER is ignored, while a new PLAYING is
     * stored and PAUSING_BY_SAFE_DRIVER becomes the last state.
     */
    public void setPlayerState(final PlayerState state) {
        if (PlayerState.isError(playerInfo.getState())) {
            PlayerTracer.traceWarn("PlayerTrace_Main_MediaPlayer", "", "in error state, ignore low state : " + state);
            return;
        }

        if ((playerInfo.getState() == PlayerState.PAUSING_BY_SAFE_DRIVER) && (state != PlayerState.PLAYING)) {
            PlayerTracer.traceWarn("PlayerTrace_Main_MediaPlayer", "", "in safe driver state, ignore low state : " + state);
            return;
        }


        PlayerTracer.traceWarn("PlayerTrace_Main_MediaPlayer", "", "setState : " + state);

        // Buffering states are only broadcast, not stored
        if (state != PlayerState.PLAYING_BUFFERING && state != PlayerState.PLAYING_BUFFERING_END) {
            playerInfo.setState(state);
        }


        // Every accepted state, buffering ones included, is posted on the main thread, whichever
        // thread called this.
        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                eventBus.post(new UpdatePlayerStateEvent(state));
            }
        });
    }

    /**
     * Sets host to null after unbinding, so getActivity falls back to the top tracked activity
     * afterwards; player data, info, core and bus are kept.
     */
    public void release() {

	    TraceDispatcher.trace("PlayerTrace_Main_Release", getPlayerTag(), "PlayerContext release");

        if (this.host != null) {
            this.host.unbind();
            this.host = null;
        }

	    containerView = null;
        rootView = null;
        hostDispatcher = null;
        extraData = null;
        released = true;
        hierarchyHolder.release();
    }
	

	/**
	 * Takes effect only when the audio player is supported; otherwise the call is ignored.
	 */
	public void setIgnoreInput(boolean ignoreInput) {
	    if (PlayerModuleManager.isAudioPlayerSupported()) {
			ignoringInput = ignoreInput;
            return;
        }
	}

	/**
	 * The flag is stored only when the audio player is supported; otherwise the method returns at
	 * once.
	 */
	public void setPlaying(final boolean playing) {
		if (PlayerModuleManager.isAudioPlayerSupported()) {
			this.playing = playing;
		} else {
			return;
		}

        if (!AppConfig.getInstance().isLoggingEnabled())
            return;

		if(playing) {
			playerCore.detachVideoView();
		} else {
			playerCore.updateVideoView();
		}
	}

	public void setRootView(ViewGroup view) {
		rootView = view;
	}

	public void setVideoWrapper(NetVideoInfoWrapper videoWrapper) {
		this.videoWrapper = videoWrapper;
	}

	public void setDanmaku(IKTDanmaku danmaku) {
		this.danmaku = danmaku;
	}

	public void setEventBus(EventBus bus) {
		eventBus = bus;
	}

	public void setLocked(boolean locked) {
	    this.locked = locked;
    }

    public void setHost(PlayerHost host) {
		this.host = host;
	}

    public void setHostDispatcher(HostEventDispatcher dispatcher) {
		this.hostDispatcher = dispatcher;
	}

	public void setCanShowBar(boolean canShowBar) {
		this.canShowBar = canShowBar;
	}

	public void setPortrait(boolean portrait) {
		this.portrait = portrait;
	}


    public void setPaused(boolean paused) {
        this.paused = paused;
    }

	public void setHierarchyMeta(LayerViewFactory hierarchyMeta) {
		this.hierarchyMeta = hierarchyMeta;
	}

	public void setPlayerCore(MediaPlayerWrapper playerCore) {
		this.playerCore = playerCore;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public void setContainerView(ViewGroup containerView) {
		this.containerView = containerView;
	}

	public void setHierarchyListener(MainLayerManager hierarchyListener) {
		this.hierarchyListener = hierarchyListener;
	}

    /**
     * Lets callers change the released mark that release sets.
     */
    public void setReleased(boolean done) {
	    this.released = done;
    }


    public void setPlayerData(VideoInfo2 playerData) {
		this.playerData = playerData;
	}

    public void setVideoView(IKTVideoViewBase videoView) {
        this.videoView = videoView;
    }


	/**
	 * Does nothing unless the bar may show or playback is paused. Otherwise it posts a
	 * PlayTrialEvent, and also a PlayerStateCode of 1 unless the state is already
	 * TRY_PLAY_TIMEOUT. Example: canShowBar false, paused true and state PLAYING posts both.
	 */
	public void notifyPlayTrial() {
		if (!canShowBar && !paused) {
            return;
        }

		eventBus.post(new PlayTrialEvent());

		if (this.playerInfo.getState() != PlayerState.TRY_PLAY_TIMEOUT) {
		    eventBus.post(new PlayerStateCode(1));
        }
	}


	/**
	 * Prefers the bound host's activity and falls back to the tracked top activity.
	 */
	public Activity getActivity() {
		if (host != null) {
			return host.getActivity();
		}

		return ActivityTracker.getTopActivity();
	}

    public PlayerContainerView getPanelView() {
	    return panelView;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Taken from the app-wide context, not from the host.
     */
    public Context getContext() {
	    return AppContext.getContext();
    }


    public IKTDanmaku getDanmaku() {
        return danmaku;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public HierarchyObserver getHierarchyHolder() {
        return hierarchyHolder;
    }

	public HostEventDispatcher getHostDispatcher() {
		return hostDispatcher;
	}


    public LayerViewFactory getHierarchyMeta() {
        return hierarchyMeta;
    }

	public MediaPlayerWrapper getPlayerCore() {
		return playerCore;
	}

	public ViewGroup getContainerView() {
		return containerView;
	}

    public MainLayerManager getHierarchyListener() {
        return hierarchyListener;
    }

    public PlayerInfo getPlayerInfo() {
	    return playerInfo;
    }

	public boolean isLandscapeDevice() {
        return CarLimitHelper.isFlag1Set();
    }

	/**
	 * Uses the video id as the trace tag, or an empty string before player data is set.
	 */
	public String getPlayerTag() {
		return (playerData != null) ? playerData.getVid() : "";
	}

	public VideoInfo2 getPlayerData() {
        return playerData;
    }


	public IKTVideoViewBase getVideoView() {
		return videoView;
	}


    /**
     * Returns the same field as getVideoView.
     */
    public IKTVideoViewBase getVideoViewCopy() {
        return videoView;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isIgnoringInput() {
        return ignoringInput;
    }

    /**
     * True only when the audio player is supported and the playing flag is set.
     */
    public boolean isPlayingNow() {
        return PlayerModuleManager.isAudioPlayerSupported() && playing;
    }

    public boolean canShowBar() {
        return canShowBar;
    }

    public boolean isPortrait() {
        return portrait;
    }

	public boolean isReleased() {
        return released;
    }

    public boolean isPaused() {
        return paused;
    }
}
