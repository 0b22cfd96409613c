/*
 * Shows the player's video on the cast display as a Presentation. It adds playback controls built
 * from Releasable components, a loading animation and a status text, all driven by events on the
 * player's EventBus. Taps on the video and CastStatusEvents show or hide the controls. Whenever
 * they become visible, a TimeoutHandler restarts a 5-second countdown, then posts
 * CastStatusEvent(3, false), which onLayerShowEvent turns into hiding them. dismiss() does
 * nothing, so closing goes through closePresentation, and releaseResources unregisters from the
 * bus and drops the player.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast;

import com.tencent.qqlive.utils.DisplayUtils;
import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlive.modules.networkapi.internal.Releasable;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.CloseProjectionComponent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.DefinitionIconComponent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.DefinitionSelectorComponent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.ProgressComponent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.SpeedButtonComponent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.SpeedSelectorComponent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastStatusEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.videolite.android.component.player.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.StopCastEvent;
import org.greenrobot.eventbus.Subscribe;

public class VideoPresentation extends Presentation {
    /**
     * Filled once in onCreate and released in insertion order by releaseResources.
     */
    private ArrayList<Releasable> components=new ArrayList<>();
    private PlayerContext player;
    private View controlsView;
    private DialogPresentation dialogPresentation;
    private LottieAnimationView animationView;
    private TextView statusText;
    private TimeoutHandler timerHandler;

    public VideoPresentation(Context outerContext) {
        super(outerContext, VideoPresentationProxy.getPresentationDisplay());
        player=VideoPresentationProxy.getPlayerMeta();
        // Handler's no-argument constructor binds to the calling thread's Looper, so the
        // presentation must be built on a thread that has one, normally the main thread.
        timerHandler= new TimeoutHandler(player);
    }

    public void closePresentation() {
        if (dialogPresentation!=null) {
            dialogPresentation.dismissPresentation();
        }
        // Calls the superclass directly, because this class's own dismiss is empty.
        super.dismiss();
    }

    public void releaseResources() {
        for (Releasable component:components) {
            component.release();
        }
        dialogPresentation = null;
        // Unregisters before nulling player, so no subscriber runs afterwards and reads the null
        // field.
        player.getEventBus().unregister(this);
        player = null;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = getLayoutInflater().inflate(R.layout.video_presentation, null);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout layout=view.findViewById(R.id.video_container);
        // The video view fills the container.
        View translateView= VideoPresentationProxy.getVideoView().translateView();
        layout.addView(translateView,params);
        setContentView(view);
        View backButton=view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                showCancelDialog();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        View projectionContainer=VideoPresentationProxy.getVideoView().translateView();
        // Tapping the video toggles the controls: showing them restarts the 5 s auto-hide, and
        // hiding them with GONE cancels it.
        projectionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (controlsView.getVisibility()!=View.VISIBLE) {
                    controlsView.setVisibility(View.VISIBLE);
                    timerHandler.removeMessages(TimeoutHandler.WHAT_TIMEOUT);
                    timerHandler.sendEmptyMessageDelayed(TimeoutHandler.WHAT_TIMEOUT,TimeoutHandler.HIDE_DELAY);
                } else {
                    controlsView.setVisibility(View.GONE);
                    timerHandler.removeMessages(TimeoutHandler.WHAT_TIMEOUT);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        // Assigned after the tap listener is set; the listener only reads it on a click, which
        // comes after onCreate returns.
        controlsView=view.findViewById(R.id.controls_layout);
        initComponents(view);
        animationView= view.findViewById(R.id.loading_animation);
        statusText= view.findViewById(R.id.status_text);
        // Registered last, because the subscribers use controlsView, statusText and animationView,
        // which must exist by then.
        player.getEventBus().register(this);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onLayerShowEvent(CastStatusEvent event) {
        // Code 3 is what the timeout posts: for it, success shows and failure hides, while any
        // other code does the reverse; e.g. the timeout's (3, false) gives INVISIBLE and starts no
        // new countdown.
        if (3 != event.code) {
            controlsView.setVisibility(event.success ? View.INVISIBLE :View.VISIBLE);
        } else {
            controlsView.setVisibility(event.success ? View.VISIBLE :View.INVISIBLE);
        }
        // Any outcome that leaves the controls visible restarts the 5 s hide countdown.
        if (controlsView.getVisibility() == View.VISIBLE) {
            timerHandler.removeMessages(TimeoutHandler.WHAT_TIMEOUT);
            timerHandler.sendEmptyMessageDelayed(TimeoutHandler.WHAT_TIMEOUT, TimeoutHandler.HIDE_DELAY);
        }
    }

    /**
     * Inner class; the player is held weakly, so a late timeout is dropped once the player is
     * collected.
     */
    private class TimeoutHandler extends Handler {
        private static final int WHAT_TIMEOUT=1;
        private static final int HIDE_DELAY=5000;

        WeakReference<PlayerContext> playerRef;

        TimeoutHandler(PlayerContext player) {
            playerRef=new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            if (playerRef == null || playerRef.get() == null) {
                return;
            }
            if (msg.what==WHAT_TIMEOUT) {
                playerRef.get().getEventBus().post(new CastStatusEvent(3,false));
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        VideoInfo2 videoInfo = player.getPlayerData();
        if (videoInfo == null) {
            DisplayUtils.setViewVisible(statusText, false);
            return;
        }
        PlayerState state=event.getPlayerState();
        // Completion shows the end text only for the last video; completing any other video falls
        // through to hiding the text.
        if (state==PlayerState.PLAY_COMPLETION&& videoInfo.isLastVideo()) {
            statusText.setText("已观看结束");
            DisplayUtils.setViewVisible(statusText, true);
        } else if ((state==PlayerState.TRY_PLAY_TIMEOUT)) {
            statusText.setText("试看结束，请于主屏幕扫码");
            DisplayUtils.setViewVisible(statusText, true);
        } else if (statusText.getVisibility()==View.VISIBLE) {
            DisplayUtils.setViewVisible(statusText, false);
        }
    }

    /**
     * Each component gets the same player and content view; the last three also take this dialog's
     * inflater.
     */
    private void initComponents(View contentView) {
        components.add(new ProgressComponent(player, contentView));
        components.add(new com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.PlayControlComponent(player, contentView));
        components.add(new SpeedButtonComponent(player, contentView));
        components.add(new DefinitionIconComponent(player, contentView));
        components.add(new DefinitionSelectorComponent(player, getLayoutInflater(), contentView));
        components.add(new SpeedSelectorComponent(player, getLayoutInflater(), contentView));
        components.add(new CloseProjectionComponent(player, getLayoutInflater(),contentView));
    }

    private void showCancelDialog(){
        // The confirm dialog is built once and reused on later back presses; its text and
        // listeners are set only at creation.
        if (dialogPresentation == null) {
            dialogPresentation = new DialogPresentation(player.getActivity(), VideoPresentationProxy.getPresentationDisplay());
            String messageText = com.tencent.qqlive.modules.baseinjector.BaseInjector.getAppContext().getString(R.string.cast_dialog_message);
            dialogPresentation.setMessage(messageText);
            dialogPresentation.setCancelButton("取消",new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    dialogPresentation.dismissPresentation();
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
            dialogPresentation.setConfirmButton("确认",new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    dialogPresentation.dismissPresentation();
                    // player is null after releaseResources, so StopCastEvent is posted only while
                    // the presentation still holds it.
                    if (player!=null) {
                        player.getEventBus().post(new StopCastEvent());
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }
        dialogPresentation.show();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onUpdatePlayerStatusEvent(UpdatePlayerStateEvent event) {
        PlayerState state = event.getPlayerState();
        // The spinner shows only while the state is before PLAYING_BUFFERING_END and the core is
        // not pausing; pausing hides it even during buffering.
        if (!state.isBefore(PlayerState.PLAYING_BUFFERING_END)|| player.getPlayerCore().isPausing()) {
            hideAnimation();
        } else {
            showAnimation();
        }
    }

    private void showAnimation() {
        DisplayUtils.setViewVisible(animationView, true);
        // Skips playAnimation while it is already running, so repeated state events do not start
        // it again.
        if(!animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

    private void hideAnimation() {
        DisplayUtils.setViewVisible(animationView, false);
        // Hiding also stops the animation, so it does not keep running while invisible.
        animationView.cancelAnimation();
    }

    @Override
    public void show() {
        super.show();
        // Each show starts a fresh 5 s countdown that hides the controls through a
        // CastStatusEvent.
        timerHandler.removeMessages(TimeoutHandler.WHAT_TIMEOUT);
        timerHandler.sendEmptyMessageDelayed(TimeoutHandler.WHAT_TIMEOUT,TimeoutHandler.HIDE_DELAY);
    }

    @Override
    public void dismiss() {
    }
}
