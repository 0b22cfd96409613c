/*
 * A follow or subscribe toggle button in the player controls. A click, or a
 * FollowVideoFromOutsideEvent while the button is visible, goes through requestFollow. If the user
 * is logged out, login starts and the wanted state is stored until loginListener reports the
 * result. applyFollowState shows a toast, updates the button's selected state and description, and
 * posts FollowVideoEvent. An IntHolder event reloads videoInfo, the icon, the selection from
 * FollowService and the visibility. onAttach must run before any event, since every handler uses
 * followButton.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import android.view.View;
import android.widget.ImageView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.follow.service.FollowService;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.player.common.event.player_events.FeakAudioPlayerEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.FollowVideoEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.FollowVideoFromOutsideEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.IntHolder;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.uicomponent.helper.DeviceModeHelper;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.videolite.android.component.player.PlayerDrawables;
import com.tencent.videolite.android.component.player.PlayerStrings;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.api.KTAccountInfo;

import org.greenrobot.eventbus.Subscribe;

public class FollowVideoUnit extends AbstractModule implements View.OnClickListener {

    /**
     * The button's selected state is the follow state on screen, and a click asks for its
     * opposite.
     */
    private ImageView followButton;

    /**
     * Set when login is launched for a follow request, and cleared when login finishes or an
     * overlay becomes visible.
     */
    private boolean pendingFollow; // 登录彈窗弹出的标志
    /**
     * Target follow state to apply once a pending login succeeds; a later request overwrites it,
     * so only the latest one counts.
     */
    private boolean pendingFollowed;

    /**
     * Assigned only from non-null player data in onUpdateQuickVideoInfoEvent, so it is null until
     * the first such event and never goes back to null.
     */
    private VideoInfo2 videoInfo;

    public FollowVideoUnit(PlayerContext context, int... viewIds) {
        super(context, viewIds);
    }

    /**
     * With no videoInfo the request is dropped. When logged out, the follow is deferred rather
     * than applied, and loginListener completes it after a successful login.
     */
    private void requestFollow(boolean followed, boolean isRequestFromVideoOutside) {
        if (videoInfo == null) {
            return;
        }

        if (!LoginProvider.getDelegate().isLogin()) {
            LoginProvider.getDelegate().login(getActivity(), "page_player", 10);
            pendingFollow = true;
            pendingFollowed = followed;
        } else {
            applyFollowState(followed);
        }
    }

    /**
     * Returns false for a null videoInfo, so the button is shown. Otherwise it hides for live
     * video, when hasSubscribed is false, or in simple device mode; for example, a non-live video
     * with hasSubscribed true in normal mode gives false and the button stays visible.
     */
    private boolean shouldHideFollow() {
        if (videoInfo == null) {
            TvLog.info("FollowVideoUnit", "videoInfo == null");
            return false;
        }
        return videoInfo.isLive() || !videoInfo.hasSubscribed() || DeviceModeHelper.isSimpleMode();
    }

    /**
     * The accessibility description comes from one of two string resources, chosen by the follow
     * state.
     */
    private void updateContentDescription(boolean followed) {
        int resId = followed ? PlayerStrings.follow_desc_followed : PlayerStrings.follow_desc_unfollowed;
        TvLog.debug("FollowVideoUnit",
                "updateFollowContentDescription =" + AppContext.getContext().getString(resId));
        followButton.setContentDescription(AppContext.getContext().getString(resId));
    }

    /**
     * Picks subscribe or follow toast strings by hasSubscribed, then followed or unfollowed. It
     * needs a non-null videoInfo, which both callers ensure by the requestFollow check. It does
     * not call FollowService itself; the change is only published as FollowVideoEvent.
     */
    private void applyFollowState(boolean followed) {
        String toastMsg;
        if (videoInfo.hasSubscribed()) {
            toastMsg = com.tencent.qqlive.modules.baseinjector.AppContext.getContext()
                    .getString(followed ? PlayerStrings.subscribe_followed_toast : PlayerStrings.subscribe_unfollowed_toast);
        } else {
            toastMsg = com.tencent.qqlive.modules.baseinjector.AppContext.getContext()
                    .getString(followed ? PlayerStrings.follow_followed_toast : PlayerStrings.follow_unfollowed_toast);
        }
        ToastHelper.showToastWithDuration(getActivity(), toastMsg, 3000);

        followButton.setSelected(followed);
        updateContentDescription(followed);
        getEventBus().post(new FollowVideoEvent(followed));
    }

    /**
     * The EventCollector calls wrap the handler for click reporting. Taps that AppUtils throttles
     * under this class are ignored.
     */
    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (!AppUtils.isThrottled(FollowVideoUnit.class)) {
            requestFollow(!followButton.isSelected(), false);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * When the button is visible, the event acts like a click with the event's target state. When
     * hidden, nothing changes and only a toast is shown: type 0 uses the outside_follow pair of
     * strings, and any other type uses the outside_follow_other pair.
     */
    @Subscribe
    public void onFollowVideoFromVoiceEvent(FollowVideoFromOutsideEvent event) {
        if (followButton.getVisibility() == View.VISIBLE) {
            requestFollow(event.isFollowed, true);
        } else {
            String toastMsg;
            if (event.type == 0) {
                toastMsg =
                        com.tencent.qqlive.modules.baseinjector.AppContext.getContext().getString(event.isFollowed ? PlayerStrings.outside_follow_followed_toast : PlayerStrings.outside_follow_unfollowed_toast);
            } else {
                toastMsg =
                        com.tencent.qqlive.modules.baseinjector.AppContext.getContext().getString(event.isFollowed ? PlayerStrings.outside_follow_other_followed_toast : PlayerStrings.outside_follow_other_unfollowed_toast);
            }
            ToastHelper.showToastWithDuration(getActivity(), toastMsg, 3000);
        }
    }

    @Subscribe
    public void onFeakAudioPlayerEvent(FeakAudioPlayerEvent event) {
    }

    /**
     * An overlay becoming visible cancels a pending follow, so a login that finishes afterwards
     * does not apply it.
     */
    @Subscribe
    public void onOverlayVisibilityEvent(LayerVisibilityChangedEvent event) {
        if (event.isVisible()) {
            pendingFollow = false;
        }
    }

    /**
     * The IntHolder payload is not read; the event only triggers a refresh. With no player data,
     * the earlier videoInfo and button state are kept.
     */
    @Subscribe
    public void onUpdateQuickVideoInfoEvent(IntHolder holder) {
        VideoInfo2 curVideoInfo = playerContext.getPlayerData();
        if (curVideoInfo == null) {
            TvLog.info("FollowVideoUnit", "videoInfo = null");
            return;
        }
        videoInfo = curVideoInfo;

        TvLog.info("FollowVideoUnit", "UpdateQuickVideoInfoEvent isHasSubscribed=" + curVideoInfo.hasSubscribed());
        if (videoInfo.hasSubscribed()) {
            followButton.setImageResource(PlayerDrawables.ic_subscribe);
        } else {
            followButton.setImageResource(PlayerDrawables.ic_follow);
        }

        // Selection comes from FollowService by cid and vid, not from any earlier click.
        followButton.setSelected(FollowService.isFollowing(videoInfo.getCid(), videoInfo.getVid()));
        updateContentDescription(followButton.isSelected());

        followButton.setVisibility(shouldHideFollow() ? View.GONE : View.VISIBLE);
    }

    /**
     * Undoes both registrations made in onAttach.
     */
    @Override
    public void release() {
        getEventBus().unregister(this);
        LoginProvider.getDelegate().unregisterListener(loginListener);
        super.release();
    }

    /**
     * The flag is cleared whether login succeeded or not, so a failed login drops the request for
     * good.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginFinish(boolean result, KTAccountInfo accountInfo) {
            super.onLoginFinish(result, accountInfo);
            if (pendingFollow) {
                pendingFollow = false;
                if (result) {
                    applyFollowState(pendingFollowed);
                }
            }
        }
    };

    /**
     * Re-syncs the button with FollowService; with no videoInfo yet, it shows the unfollowed
     * state.
     */
    @Override
    public void reset() {
        boolean isFollow = videoInfo != null && FollowService.isFollowing(videoInfo.getCid(), videoInfo.getVid());
        followButton.setSelected(isFollow);
        updateContentDescription(isFollow);
    }

    /**
     * viewIds[0] must be the button's view id.
     */
    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        followButton = (ImageView) layerContext.findViewById(viewIds[0]);
        followButton.setOnClickListener(this);

        LoginProvider.getDelegate().registerListener(loginListener);
        getEventBus().register(this);
    }
}
