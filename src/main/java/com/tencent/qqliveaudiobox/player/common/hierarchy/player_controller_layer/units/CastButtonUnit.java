/*
 * Shows a cast icon and keeps it in step with casting events on the shared event bus. A tap asks
 * for casting by posting CastVideoEvent. A success event dims the icon, a stop event restores it,
 * and a PlayerUiFlagEvent hides it while its flag is set. The unit registers with the bus in its
 * constructor and unregisters in release, so each instance must be released.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import android.view.View;
import android.widget.ImageView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.VideoPresentationProxy;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.CastVideoEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.CastVideoSuccessEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.PlayerUiFlagEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.StopCastVideoEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

import org.greenrobot.eventbus.Subscribe;

public class CastButtonUnit extends AbstractModule implements View.OnClickListener {

    private ImageView castIcon;

    public CastButtonUnit(PlayerContext playerContext, int... viewIds) {
        super(playerContext, viewIds);
        // Registration happens before onAttach, while castIcon is still null; the handlers below
        // all use castIcon, so they depend on attach having run first.
        getEventBus().register(this);
    }

    @Subscribe
    public void onCastVideoSuccessEvent(CastVideoSuccessEvent event) {
        // An alpha of 0.4 marks the icon as in use during a cast; onStopCastVideoEvent sets it
        // back to 1.0.
        castIcon.setAlpha(0.4f);
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // CastVideoEvent is posted only when canShowBar is false. Otherwise the tap is reported
        // but does nothing.
        if (!playerContext.canShowBar()) {
            playerContext.getEventBus().post(new CastVideoEvent());
        }
        EventCollector.getInstance().onViewClicked(view);

    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        castIcon = (ImageView) layerContext.findViewById(viewIds[0]);
        // When casting is not available the icon keeps its layout visibility and gets no click
        // listener, so taps do nothing.
        if (VideoPresentationProxy.canCast(getActivity())) {
            castIcon.setVisibility(View.VISIBLE);
            castIcon.setOnClickListener(this);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {
        getEventBus().unregister(this);
        super.release();
    }

    @Subscribe
    public void onMirrorVideoEvent(PlayerUiFlagEvent event) {
        // A true flag hides the icon and a false flag makes it visible, whether or not canCast
        // passed at attach.
        castIcon.setVisibility(event.flag ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void onStopCastVideoEvent(StopCastVideoEvent event) {
        castIcon.setAlpha(1.0f);
        castIcon.setVisibility(View.VISIBLE);
    }
}
