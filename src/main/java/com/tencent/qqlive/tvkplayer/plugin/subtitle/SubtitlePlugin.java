/*
 * Shows subtitles for one player view by reacting to player events. onEvent posts each handled
 * event to a background executor, where the handlers create, update, stop or drop the single
 * SubtitleView they share. The view is built lazily when a video-info response lists subtitles.
 * Later events set its size, container, language and text; stop releases it, and release also
 * forgets it. Handlers that need the view do nothing while it is null.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.BooleanState;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoHolder;
import com.tencent.qqlive.tvkplayer.plugin.PluginListener;
import com.tencent.qqlive.tvkplayer.plugin.SwitchState;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.ui.SubtitleView;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.thumbplayer.api.common.TPSubtitleText;

/**
 * 字幕相关播放器插件
 */
public class SubtitlePlugin implements PluginListener {

    private final Context context;
    /**
     * Replaced on each view-update event, so a view built later attaches to the newest container.
     */
    private ViewGroup viewGroup;
    /**
     * Null until a video-info response with subtitles arrives, and null again after a player
     * release.
     */
    private SubtitleView subtitleView = null;

    public SubtitlePlugin(Context context, ViewGroup viewGroup) {
        this.context = context;
        this.viewGroup = viewGroup;
    }

    /**
     * The dispatch methods only forward to the matching handler, and they are called only from
     * executor tasks.
     */
    private void dispatchUpdateInfo(Object object) {
        handleUpdateInfo(object);
    }

    private void dispatchStart(Object object) {
        handleStart(object);
    }

    private void dispatchUpdateView(Object object) {
        handleUpdateView(object);
    }

    private void dispatchUpdateSubtitle(Object object) {
        handleUpdateSubtitle(object);
    }

    private void dispatchVideoSize(int width, int height) {
        handleVideoSizeChange(width, height);
    }

    private void dispatchSelectTrack(Object object) {
        handleSelectTrack(object);
    }

    /**
     * 事件回调
     */
    @Override
    public void onEvent(int what, int arg1, int arg2, String info, Object objExtra) {
        // Events arrive on the caller's thread, and each handled event is queued, so subtitleView
        // is touched only from executor tasks.
        switch (what) {
            case TVKEventId.PLAYER_STATE_VIDEO_SIZE_CHANGE: {
                HandlerThreadFactory.getInstance().getExecutor().execute(() -> dispatchVideoSize(arg1, arg2));
                break;
            }
            case TVKEventId.PLAYER_STATE_SWITCHDEF_START: {
                if (objExtra instanceof SwitchState) {
                    SwitchState switchState = (SwitchState) objExtra;
                    // Only a switch state whose count is 2 stops subtitles; other switch starts
                    // leave the view running.
                    if (switchState.count == 2) {
                        HandlerThreadFactory.getInstance().getExecutor().execute(this::handleStop);
                    }
                }
                break;
            }
            case TVKEventId.PLAYER_STATE_START_PLAY: {
                HandlerThreadFactory.getInstance().getExecutor().execute(() -> dispatchStart(objExtra));
                break;
            }
            case TVKEventId.PLAYER_STATE_UPDATE_VIEW: {
                HandlerThreadFactory.getInstance().getExecutor().execute(() -> dispatchUpdateView(objExtra));
                break;
            }
            case TVKEventId.PLAYER_STATE_STOP: {
                HandlerThreadFactory.getInstance().getExecutor().execute(this::handleStop);
                break;
            }
            case TVKEventId.PLAYER_STATE_GETVINFO_RESPONSE: {
                HandlerThreadFactory.getInstance().getExecutor().execute(() -> dispatchUpdateInfo(objExtra));
                break;
            }
            case TVKEventId.PLAYER_STATE_PLAYER_RELEASE: {
                HandlerThreadFactory.getInstance().getExecutor().execute(this::handleRelease);
                break;
            }
            case TVKEventId.PLAYER_STATE_SUBTITLE_SWITCH_START: {
                HandlerThreadFactory.getInstance().getExecutor().execute(() -> dispatchSelectTrack(objExtra));
                break;
            }
            case TVKEventId.PLAYER_STATE_UPDATE_SUB_TITLE:{
                HandlerThreadFactory.getInstance().getExecutor().execute(() -> dispatchUpdateSubtitle(objExtra));
            }
        }

    }

    private void handleVideoSizeChange(int videoWidth, int videoHeight) {
        TVKLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]" + "onVideoSizeChange");
        if (subtitleView != null) {
            subtitleView.setVideoSize(videoWidth, videoHeight);
        }
    }

    private void handleStart(Object object) {
        TVKLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]" + "onStart");
        if (object == null) {
            TVKLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]" + "object == null");
            return;
        }
        // Objects of other types are ignored, and a disabled state skips init.
        if (object instanceof BooleanState) {
            boolean enabled = ((BooleanState) object).enabled;
            if (!enabled) {
                TVKLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]" + "onStart return direct,no first!");
                return;
            }
            if (subtitleView != null) {
                subtitleView.init();
            }
        }
    }

    private void handleUpdateInfo(Object object) {
        TVKLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]" + "onUpdateInfo");
        if (object == null) {
            return;
        }
        // The view is built only once. Later responses neither replace it nor change its subtitle
        // until a release clears it.
        if (subtitleView == null) {
            TVKNetVideoInfo videoInfo = ((NetVideoHolder) object).netVideoInfo;
            // A non-empty subtitle list is required. A video without subtitles leaves the view
            // null, so later subtitle events do nothing.
            if (videoInfo != null && videoInfo.getSubTitleList() != null && videoInfo.getSubTitleList().size() > 0) {
                subtitleView = new SubtitleView(this.context, this.viewGroup);

                TVKNetVideoInfo.SubTitle curSubtitle = videoInfo.getCurSubtitle();
                subtitleView.setSubTitle(curSubtitle);
            }
        }
    }

    private void handleUpdateSubtitle(Object object) {
        TVKLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]" + "onUpdateSubtitle");
        if (object instanceof TPSubtitleText) {
            if (subtitleView != null) {
                subtitleView.onSubtitleText((TPSubtitleText) object);
            }
        }
    }

    private void handleUpdateView(Object object) {
        TVKLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]" + "onUpdateView");
        if (object instanceof ViewGroup) {
            // Stored even when no view exists yet, so the view built on the next info response
            // uses this container.
            this.viewGroup = (ViewGroup) object;
            if (subtitleView != null) {
                subtitleView.setVideoContainer((ViewGroup) object);
            }
        }
    }

    /**
     * Releases the view but keeps the reference. A later start event can init the same view again,
     * and a new info response will not build another.
     */
    private void handleStop() {
        TVKLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]" + "onStop");
        if (subtitleView != null) {
            subtitleView.release();
        }
    }

    private void handleRelease() {
        TVKLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]" + "onRelease");
        // Releases the view and drops the reference. The next info update with subtitles builds
        // a new view.
        if (subtitleView != null) {
            subtitleView.release();
        }
        subtitleView = null;
    }

    private void handleSelectTrack(Object object) {
        TVKLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]" + "onSelectTrack");
        if (object instanceof TVKNetVideoInfo.SubTitle) {
            if (subtitleView != null) {
                // Only the language of the chosen track is passed on to the view.
                subtitleView.setLanguage(((TVKNetVideoInfo.SubTitle) object).getmLang());
            }
        }
    }
}
