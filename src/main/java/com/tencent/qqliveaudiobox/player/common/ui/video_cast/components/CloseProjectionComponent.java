/*
 * Shows a full-size close-projection panel inside the cast root view and sends a broadcast when
 * its button is tapped. The panel is inflated lazily on the first CastStatusEvent with code 4,
 * using a tablet or a regular layout, and is added to the root view, which must be a
 * RelativeLayout. Later events with that code only toggle the panel's visibility by the event's
 * success flag, and this work is always done on the main thread.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast.components;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastStatusEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerLayouts;

import org.greenrobot.eventbus.Subscribe;

/**
 * @Description: 关闭投屏组件。
 */
public class CloseProjectionComponent extends BaseCastComponent {
    private TextView closeButton;
    private TextView titleView;
    private LayoutInflater layoutInflater;
    private View parentView;//cast view 布局
    private View contentView;//布局
    public CloseProjectionComponent(PlayerContext player, LayoutInflater inflater, View rootView) {
        super(player);
        this.layoutInflater = inflater;
        this.parentView = rootView;
    }

    /**
     * The layout follows the app-wide tablet flag, which is read only at the single inflation.
     */
    private int getLayoutResId() {
        int id;
        if(AppConfig.getInstance().isTabletLayout() ){
            id = PlayerLayouts.close_projection_tablet;
        } else {
            id = PlayerLayouts.close_projection;
        }
        return id;
    }

    private void createView() {
        // The null check makes inflation happen once, so repeated show events reuse the same view
        // instead of adding duplicates to the parent.
        if (contentView == null) {
            contentView = layoutInflater.inflate(getLayoutResId(), null);
            titleView = contentView.findViewById(PlayerIds.close_projection_title);

            closeButton = contentView.findViewById(PlayerIds.close_projection_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.getInstance().onViewClickedBefore(view);
                    // The broadcast carries only a fixed action with no extras, and it is sent
                    // through the application context, so it does not depend on an activity.
                    Intent intent = new Intent();
                    intent.setAction("com.gwm.display.close_projection_screen");
                    AppContext.getContext().sendBroadcast(intent);
                    EventCollector.getInstance().onViewClicked(view);
                }
            });

            // The view is inflated with a null parent, so these match-parent params are what size
            // it. The cast below throws if the root view is not a RelativeLayout.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((RelativeLayout)parentView).addView(contentView, params);
        }
    }

    @Subscribe
    public void onLayerShowEvent(CastStatusEvent event) {
        // Only code 4 is handled here; other codes belong to sibling components listening on the
        // same bus.
        if (event.code != 4) {
            return;
        }

        // The event may arrive off the main thread, so view creation and visibility changes are
        // posted to it.
        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                createView();
                // A success value of true shows the panel, and false takes it out of layout with
                // GONE rather than removing it.
                contentView.setVisibility(event.success ? View.VISIBLE : View.GONE);
            }
        });
    }
}
