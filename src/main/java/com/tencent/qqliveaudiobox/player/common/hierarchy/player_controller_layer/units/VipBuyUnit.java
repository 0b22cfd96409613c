/*
 * Shows a pay button over the player when the current video has an audio track that has not been
 * paid for and playerContext.isHidden() is true. Clarity events scan the kit result's audio tracks
 * to set playable and paid, and video info events check the same rule again. Pre-auth results pick
 * single-purchase or VIP text, and an account listener marks the video paid. A tap pauses
 * playback, marks the pause as made by the user and posts a LayerVisibilityChangedEvent for the
 * pay overlay. Without audio player support the button is removed and nothing is registered.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.account.AccountObserver;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoClarityEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePreAuthResult;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.KTAudioTrack;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.api.QueryResult;
import com.tencent.videolite.android.component.player.PlayerColors;
import com.tencent.videolite.android.component.player.PlayerStrings;

import org.greenrobot.eventbus.Subscribe;

public class VipBuyUnit extends AbstractModule implements View.OnClickListener {

    private TextView payText;

    /**
     * playable is true when a track named like VideoDefinition.AUDIO exists. paid is true when
     * such a track has trackIndex 1, or when the account listener reports ON_PLAY. Each clarity
     * event resets both flags.
     */
    private boolean paid, playable;

    public VipBuyUnit(PlayerContext playerContext, int... viewIds) {
        super(playerContext, viewIds);
    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        payText = (TextView) layerContext.findViewById(viewIds[0]);
        applyGradient(payText);
        if (!PlayerModuleManager.isAudioPlayerSupported()) {
            // Without support the button is taken out of the layout entirely.
            ViewGroup viewGroup = (ViewGroup) payText.getParent();
            viewGroup.removeView(payText);
            // Returning here leaves the event bus and the account observer unregistered, so no
            // handler below runs for this instance.
            return;
        }
        payText.setOnClickListener(this);
        getEventBus().register(this);
        AccountObserver.getInstance().register(accountListener);
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {
        getEventBus().unregister(this);
        super.release();
        AccountObserver.getInstance().unregister(accountListener);
    }

    @Override
    public void show() {
        super.show();
        DisplayUtils.setVisibilityIfAllowed(payText, View.VISIBLE);
    }

    @Override
    public void hide() {
        super.hide();
        // INVISIBLE keeps the button's layout space, unlike GONE.
        DisplayUtils.setVisibilityIfAllowed(payText, View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // Playback is paused and the state set to PAUSING_BY_USER before the overlay event is
        // posted.
        playerContext.getPlayerCore().pausePlay();
        playerContext.setPlayerState(PlayerState.PAUSING_BY_USER);
        // OVERLAY_PAY with true asks for the pay overlay layer to become visible.
        LayerVisibilityChangedEvent event = new LayerVisibilityChangedEvent(LayerType.OVERLAY_PAY, true);
        event.flags = 3;
        playerContext.getEventBus().post(event);
        EventCollector.getInstance().onViewClicked(v);
    }

    @Subscribe
    public void onUpdateVideoInfoEvent(GetVideoInfoEvent event) {
        // This only checks the rule again with the current flags; playable and paid are recomputed
        // only by clarity events and the account listener.
        if (isPayNeeded()) {
            show();
        } else {
            hide();
        }
    }

    @Subscribe
    public void onUpdatePreAuthResult(UpdatePreAuthResult result) {
        if (!PlayerModuleManager.isAudioPlayerSupported()) {
            return;
        }
        VideoInfo2 videoInfo = playerContext.getPlayerData();
        if (videoInfo == null) {
            return;
        }
        KTPreAuthResult authResult = videoInfo.getPreAuthResult();
        // SINGLE_PAY and SINGLE_PAY_PLUS select singlePayText; every other status falls back to
        // vipPayText.
        int payTextId = authResult.payStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY || authResult.payStatus == KTPreAuthResult.KTPayStatus.SINGLE_PAY_PLUS ?
                PlayerStrings.singlePayText : PlayerStrings.vipPayText;
        payText.setText(AppContext.get().getResources().getString(payTextId));
    }

    @Subscribe
    public void onGetVideoClarityEvent(GetVideoClarityEvent event) {
        paid = false;
        playable = false;
        // If any link in this chain is null, both flags stay false and the button is hidden.
        if (playerContext.getPlayerData() != null && playerContext.getPlayerData().getKitResult() != null && playerContext.getPlayerData().getKitResult().tracks != null) {
            for (KTAudioTrack audioTrack : playerContext.getPlayerData().getKitResult().tracks) {
                TvLog.info("VipBuyUnit", "clarity playable:" + audioTrack.trackName + "," + audioTrack.trackIndex);
                // For example, tracks [AUDIO index 0] give playable true and paid false, so the
                // button shows while the player is hidden. [AUDIO index 1] sets paid and hides it.
                // With several audio tracks, any track at index 1 counts as paid.
                if (TextUtils.equals(audioTrack.trackName, VideoDefinition.AUDIO.getMatchedName())) {
                    playable = true;
                    if (audioTrack.trackIndex == 1) {
                        paid = true;
                    }
                }
            }
        }
        if (isPayNeeded()) {
            show();
        } else {
            hide();
        }
    }

    private boolean isPayNeeded() {
        // All three conditions must hold; being paid or not hidden is enough to hide the button.
        return playable && !paid && playerContext.isHidden();
    }

    private void applyGradient(TextView textView) {
        int gradientStartColor = CommonUtils.getColor(PlayerColors.gradientStart);
        int gradientEndColor = CommonUtils.getColor(PlayerColors.gradientEnd);
        // The gradient runs vertically from y 0 to 1.1 line heights with CLAMP, so text beyond
        // that span keeps the end color; a 40 px line height ends it at 44 px.
        LinearGradient gradient = new LinearGradient(0, 0, 0, textView.getLineHeight() * 1.1f, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        TextPaint paint = textView.getPaint();
        paint.setShader(gradient);
    }

    private final AccountObserver.AccountListener accountListener = new AccountObserver.AccountListener() {
        @Override
        public void onPageClose() {

        }

        @Override
        public void onVipChanged(QueryResult queryResult) {

        }

        @Override
        public void onPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType ktPayForPlayableType) {
            // Only ON_PLAY counts, and paid stays set until the next clarity event resets it.
            if (ktPayForPlayableType == IKTAccountStatusListener.KTPayForPlayableType.ON_PLAY) {
                paid = true;
                hide();
            }
        }
    };
}
