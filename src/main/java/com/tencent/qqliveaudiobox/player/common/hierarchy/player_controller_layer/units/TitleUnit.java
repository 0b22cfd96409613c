/*
 * Keeps the player's title text in step with the current video and with the over-speed state.
 * Video info events and safe-driver changes read the title from the player data, while
 * UpdateTitleEvent supplies its own text. In each case the shared overSpeed flag decides whether
 * the prefix is prepended. The unit registers on the event bus in onAttach and unregisters in
 * release, and reset clears the text.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.SafeDriverChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdateTitleEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

import org.greenrobot.eventbus.Subscribe;

public class TitleUnit extends AbstractModule {

    private TextView titleView;

    // While over speed only audio is played, so the title gets a prefix.
    boolean overSpeed = false;

    public TitleUnit(PlayerContext playerContext, int viewId) {
        super(playerContext, viewId);
    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        titleView = (TextView) layerContext.findViewById(viewIds[0]);
        // Registering only after titleView is assigned keeps the handlers from seeing a null view.
        getEventBus().register(this);
        // This applies the inherited enabled field, so an enable state set before titleView
        // existed still reaches the view.
        titleView.setEnabled(enabled);
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        // setEnable can run before onAttach, when titleView is still null.
        if (null != titleView) {
            titleView.setEnabled(enable);
        }
    }

    @Subscribe
    public void onGetVideoInfoEvent(GetVideoInfoEvent event) {
        // Null player data or an empty title leaves the text already shown unchanged.
        if (playerContext.getPlayerData() == null) {
            return;
        }
        if (TextUtils.isEmpty(playerContext.getPlayerData().getTitle())) {
            return;
        }
        if (overSpeed) {
            titleView.setText("(音频播放中)" + playerContext.getPlayerData().getTitle());
        } else {
            titleView.setText(playerContext.getPlayerData().getTitle());
        }
    }

    @Subscribe
    public void onSafeDriverChangedEvent(SafeDriverChangedEvent event) {
        // The flag is stored before the early returns, so later info and title updates use it even
        // when no title is available now.
        overSpeed = event.isOverSpeed;
        if (playerContext.getPlayerData() == null) {
            return;
        }
        if (TextUtils.isEmpty(playerContext.getPlayerData().getTitle())) {
            return;
        }
        TvLog.info("TitleUnit", "event.isOverSpeed=" + event.isOverSpeed);

        // For example, with title "A", a true isOverSpeed shows the prefix followed by "A", and
        // false shows "A" alone.
        if (event.isOverSpeed) {
            titleView.setText("(音频播放中)" + playerContext.getPlayerData().getTitle());
        } else {
            titleView.setText(playerContext.getPlayerData().getTitle());
        }
    }

    @Subscribe
    public void onUpdateTitleEvent(UpdateTitleEvent event) {
        if (TextUtils.isEmpty(event.mTitle)) {
            return;
        }
        // The event's own title is the text shown, set on the main thread.
        final String title = event.mTitle;
        // overSpeed is read when the Runnable runs on the main thread, not when the event arrived.
        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (overSpeed) {
                    titleView.setText("(音频播放中)" + title);
                } else {
                    titleView.setText(title);
                }
            }
        });
    }

    @Override
    public void reset() {
        titleView.setText("");
    }

    @Override
    public void release() {
        getEventBus().unregister(this);
        super.release();
    }
}
