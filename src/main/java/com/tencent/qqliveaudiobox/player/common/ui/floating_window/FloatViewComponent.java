/*
 * Shows the current player session in a system overlay window that can be dragged, snapped to
 * screen edges and switched between a small and a large size. The constructor inflates the layout
 * for the last-used size, attaches a new video view to the session, adds the overlay at the last
 * saved position and may start playback. Touch events feed a direction detector: a single tap
 * toggles the controls after a short delay, a double tap swaps the size, and a drag moves the
 * window and saves its position in static fields. Player state events from the session's event bus
 * drive the loading spinner and the status text. release() must be called to unregister from the
 * bus, free the sub-components and remove the overlay.
 */
package com.tencent.qqliveaudiobox.player.common.ui.floating_window;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.networkapi.internal.Releasable;
import com.tencent.qqliveaudiobox.basicapi.ScrollDirectionDetector;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.error.PlayerError;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.videolite.android.component.player.PlayerDimens;
import com.tencent.videolite.android.component.player.PlayerDrawables;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerLayouts;
import com.tencent.videolite.android.component.player.PlayerStrings;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class FloatViewComponent {

    /**
     * Last committed window position, shared by all instances. -1 means unset, so the constructor
     * fills it from the default dimensions on first use, and later windows reopen where the
     * previous one was dropped.
     */
    private static int savedX = -1;
    private static int savedY = -1;
    // 0: small window, 1: large window
    private static int layoutMode;

    /**
     * Full screen size, captured at construction. The edge snapping in the touch listener uses
     * these values, while getDockPosition measures the activity window instead.
     */
    private final int screenWidth = com.tencent.qqlive.utils.DisplayUtils.getScreenWidth();
    private final int screenHeight = com.tencent.qqlive.utils.DisplayUtils.getScreenHeight();
    /**
     * Distance in pixels from an edge within which a released window snaps flush to that edge.
     */
    private final int snapThreshold = 100;

    private PlayerContext session;
    private WindowManager windowManager;
    private WindowHandler messageHandler;
    private ScrollDirectionDetector gestureHelper;
    /**
     * Sub-components that share this root view and session; each one is released in release().
     */
    private ArrayList<Releasable> releasables = new ArrayList<Releasable>();
    private WindowManager.LayoutParams windowParams;

    private IKTVideoViewBase videoView;
    private View rootView, bottomBar, controlPanel, playButton, backButton, topBar;
    private SeekBar progressBar;
    private TextView errorText;
    private TVLoadingView loadingView;
    private RelativeLayout videoContainer;
    private View closeButton, zoomButton, detailButton;

    /**
     * Taps counted toward a double tap. The count resets after a drag, when the delayed single-tap
     * action runs, or when the second tap arrives.
     */
    private int tapCount;

    /**
     * Needs the session's player core and player info to be ready, since it attaches the view and
     * may start playback. It also registers this object on the session's event bus, so release()
     * must follow to undo that.
     */
    public FloatViewComponent(Activity activity, PlayerContext context) {
        session = context;
        messageHandler = new WindowHandler(FloatViewComponent.this);
        session.getEventBus().register(this);
        gestureHelper = new ScrollDirectionDetector(activity);
        tapCount = 0;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutId;
        // The static layoutMode picks both the layout here and the window size below, so a new
        // window reopens in whichever size the last one used.
        if (layoutMode == 1) {
            layoutId = PlayerLayouts.float_view_large;
        } else {
            layoutId = PlayerLayouts.float_view_small;
        }
        rootView = inflater.inflate(layoutId, null);

        if (this.videoView == null) {
            videoView = PlayerModuleManager.getPlayerModule().getMediaPlayerFactory().createVideoView(activity);
        }
        // -1 is MATCH_PARENT in both directions, so the video fills its container.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        videoContainer = (RelativeLayout) rootView.findViewById(PlayerIds.video_container);
        bottomBar = rootView.findViewById(PlayerIds.bottom_bar);
        controlPanel = rootView.findViewById(PlayerIds.control_panel);
        playButton = rootView.findViewById(PlayerIds.play_button);
        backButton = rootView.findViewById(PlayerIds.back_button);
        topBar = rootView.findViewById(PlayerIds.top_bar);
        closeButton = rootView.findViewById(PlayerIds.close_button);
        zoomButton = rootView.findViewById(PlayerIds.zoom_button);
        detailButton = rootView.findViewById(PlayerIds.detail_button);
        progressBar = (SeekBar) rootView.findViewById(PlayerIds.progress_bar);
        loadingView = (TVLoadingView) rootView.findViewById(PlayerIds.loading_view);
        errorText = (TextView) rootView.findViewById(PlayerIds.error_text);

        // The video view is placed in the container and handed to the session before
        // updateVideoView, so the player core renders into this overlay's view.
        videoContainer.addView(videoView.translateView(), params);
        session.setVideoView(videoView);
        // setPortrait(true) here is paired with setPortrait(false) in release().
        session.setPortrait(true);

        session.getPlayerCore().updateVideoView();

        windowManager = (WindowManager) activity.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();

        // The overlay type floats above other apps. Not focusable keeps key input with the window
        // beneath, and not touch modal lets touches outside this window reach other windows.
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        disableWindowAnimations(windowParams);
        if (layoutMode == 1) {
            windowParams.width = activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_width);
            windowParams.height = activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_height);
        } else {
            windowParams.width = activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_width);
            windowParams.height = activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_height);
        }
        windowParams.gravity = Gravity.TOP|Gravity.LEFT;
        // The default position is read only while the saved value is unset; after that the
        // position saved by the last drag wins.
        if (savedX < 0) {
            savedX = activity.getResources().getDimensionPixelSize(PlayerDimens.float_default_x);
        }
        if (savedY < 0) {
            savedY = activity.getResources().getDimensionPixelSize(PlayerDimens.float_default_y);
        }
        windowParams.x = savedX;
        windowParams.y = savedY;
        // The window must be added before any touch handling or size change calls updateViewLayout
        // on it.
        windowManager.addView(rootView, windowParams);

        rootView.setOnTouchListener(touchListener);

        // The click handler set here on play_button calls release(), which closes the overlay.
        // Each click handler is wrapped in the event collector's before and after calls.
        rootView.findViewById(PlayerIds.play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View v2 = v;
                EventCollector.getInstance().onViewClickedBefore(v2);
                release();
                EventCollector.getInstance().onViewClicked(v2);
            }
        });
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View v2 = v;
                EventCollector.getInstance().onViewClickedBefore(v2);
                toggleLayoutMode(activity);;
                EventCollector.getInstance().onViewClicked(v2);
            }
        });
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View v2 = v;
                EventCollector.getInstance().onViewClickedBefore(v2);
                // Opens the route for the video detail screen; the overlay itself is not removed
                // here.
                com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/videodetail/VideoDetailActivity").navigation();
                EventCollector.getInstance().onViewClicked(v2);
            }
        });

        registerListeners(session, rootView);
        // Playback starts only when the session is not paused by the user, timed out, finished or
        // in an error state. Otherwise the existing state is kept and shown through
        // updateStatusText.
        if (session.getPlayerInfo().getState() != PlayerState.PAUSING_BY_USER &&
                session.getPlayerInfo().getState() != PlayerState.TRY_PLAY_TIMEOUT &&
                session.getPlayerInfo().getState() != PlayerState.PLAY_COMPLETION &&
                !PlayerState.isError(session.getPlayerInfo().getState())) {
            session.setPlayerState(PlayerState.PLAYING);
            session.getPlayerCore().startPlay();
        }

        // Message 1 hides the controls after 5 seconds, unless setControlsVisible reschedules it.
        messageHandler.sendEmptyMessageDelayed(1, 5000);
        updateStatusText(session.getPlayerInfo().getState());
    }

    /**
     * Flips between the two sizes based on the static layoutMode; each setter records the new mode
     * at its end.
     */
    private void toggleLayoutMode(Activity activity) {
        if (layoutMode == 0) {
            setLargeLayout(activity);
        } else {
            setSmallLayout(activity);
        }
    }

    /**
     * Shrinks the window. The dock position is read while windowParams still holds the old size;
     * then the size, the window layout and each child's dimensions are set for the small mode.
     */
    private void setSmallLayout(Activity activity) {
        int wDif = activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_width);
        int hDif = activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_height);
        adjustWindowPosition(activity, wDif, hDif);
        windowParams.width = activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_width);
        windowParams.height = activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_height);
        windowManager.updateViewLayout(rootView, windowParams);

        DisplayUtils.setLayoutSize(playButton, activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_play_button_size), activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_play_button_size));
        DisplayUtils.setMargins(playButton, activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_play_button_margin), activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_play_button_margin), 0, 0);
        DisplayUtils.setMargins(bottomBar, activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_bottom_bar_margin), 0, activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_bottom_bar_margin), 0);
        DisplayUtils.setLayoutSize(backButton, activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_icon_size), activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_icon_size));
        DisplayUtils.setLayoutSize(topBar, activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_icon_size), activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_icon_size));
        DisplayUtils.setLayoutSize(closeButton, activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_icon_size), activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_icon_size));
        DisplayUtils.setMargins(controlPanel, activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_control_panel_margin), 0, activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_control_panel_margin), activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_control_panel_margin));
        DisplayUtils.setLayoutSize(zoomButton, activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_zoom_button_size), activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_zoom_button_size));
        zoomButton.setBackgroundResource(PlayerDrawables.float_zoom_small_bg);
        DisplayUtils.setLayoutSize(progressBar, -100, activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_progress_height));
        DisplayUtils.setMargins(progressBar, activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_progress_margin), 0, activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_progress_margin), 0);
        DisplayUtils.setLayoutSize(detailButton, activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_zoom_button_size), activity.getResources().getDimensionPixelSize(PlayerDimens.float_small_zoom_button_size));

        layoutMode = 0;
    }

    /**
     * Keeps the edge nearest the docked screen corner fixed when the size changes, using the old
     * size still in windowParams and the new size in wDif/hDif. For example, going from 600 high
     * to 300 high while docked bottom-left (2) gives y -= 300 - 600, so y grows by 300 and the
     * bottom edge stays put. A top-left window (1) keeps x and y unchanged.
     */
    private void adjustWindowPosition(Activity activity, int wDif, int hDif) {
        int position = getDockPosition(activity);
        if (position == 2) {
            windowParams.y -= hDif - windowParams.height;
        } else if (position == 3) {
            windowParams.x -= wDif - windowParams.width;
        } else if (position == 4) {
            windowParams.x -= wDif - windowParams.width;
            windowParams.y -= hDif - windowParams.height;
        }
    }

    // Sets a hidden privateFlags bit through reflection to suppress the window animations
    private void disableWindowAnimations(ViewGroup.LayoutParams params) {
        // privateFlags is not part of the public API, so the field is looked up by name. On any
        // reflection failure the error is logged and the window is still added.
        int mask = 0x00000040;
        try {
            Class classType = params.getClass();
            Field field = classType.getField("privateFlags");
            field.set(windowParams, mask);
        } catch (Exception e) {
            TvLog.error("FloatViewComponent", "dismissAnimations failed:" + e);
        }
    }

    /**
     * Both sub-components get the same session and root view, and are kept in the list so
     * release() can free them.
     */
    private void registerListeners(PlayerContext sessionHandler, View view) {
        releasables.add(new FloatProgressComponent(sessionHandler, view));
        releasables.add(new FloatPlayControlComponent(sessionHandler, view));
    }

    // Quadrant of the window centre: 1 top-left, 2 bottom-left, 3 top-right, 4 bottom-right
    private int getDockPosition(Activity activity) {
        int screenWidth = DisplayUtils.getWindowWidth(activity);
        int screenHeight = DisplayUtils.getWindowHeight(activity);
        // Compares doubled centre coordinates with the window size to avoid halving. For example,
        // x=100 and width=300 give 500, which is left of centre on a 1080-wide window.
        int startMidX = windowParams.x * 2 + windowParams.width;
        int startMidY = windowParams.y * 2 + windowParams.height;
        boolean leftHalf = startMidX < screenWidth;
        boolean topHalf = startMidY < screenHeight;
        if (leftHalf && topHalf) {
            return 1;
        } else if (leftHalf && !topHalf) {
            return 2;
        } else if (!leftHalf && topHalf) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Uses the session's activity for the dimension lookups, and does nothing if the session or
     * its activity is gone.
     */
    private void onDoubleTap() {
        if (session != null && session.getActivity() != null) {
            toggleLayoutMode(session.getActivity());
        }
    }

    /**
     * Handles drag, snap and tap on the root view. It never consumes events (it returns false),
     * and it feeds each event to the direction detector first, so getDirection reflects the whole
     * gesture by ACTION_UP.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private int downX;
        private int downY;

        public boolean onTouch(View v, MotionEvent event) {
            gestureHelper.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int)event.getRawX();
                    downY = (int)event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int curX = (int)event.getRawX();
                    int curY = (int)event.getRawY();
                    // Deltas are taken from the previous move event, not the down point, because
                    // downX/downY are advanced on each move.
                    int dx = curX - downX;
                    int dy = curY - downY;
                    downX = curX;
                    downY = curY;
                    windowParams.x += dx;
                    // In large mode only horizontal drags move the window.
                    if (layoutMode == 0) {
                        windowParams.y += dy;
                    }
                    windowManager.updateViewLayout(v, windowParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // Direction 4 counts as a tap; two taps in a row toggle the window size
                    if (gestureHelper.getDirection() == 4) {
                        tapCount++;
                        // The first tap posts the single-tap action 300 ms out. A second tap
                        // before it runs cancels that action and swaps the size instead.
                        if (tapCount >= 2) {
                            tapCount = 0;
                            messageHandler.removeCallbacks(toggleControlsRunnable);
                            onDoubleTap();
                        } else {
                            messageHandler.postDelayed(toggleControlsRunnable, 300);
                        }
                    } else {
                        tapCount = 0;
                        // Snaps to an edge when the window is within snapThreshold of it, measured
                        // against the full screen size. With a 1080-wide screen and a 300-wide
                        // window, a release at x=700 gives 1000 >= 980, so x becomes 780; a
                        // release at x=80 becomes 0.
                        if (windowParams.x <= snapThreshold) {
                            windowParams.x = 0;
                        } else if (windowParams.x + windowParams.width >= screenWidth - snapThreshold) {
                            windowParams.x = screenWidth - windowParams.width;
                        }
                        if (windowParams.y <= snapThreshold) {
                            windowParams.y = 0;
                        } else if (windowParams.y + windowParams.height >= screenHeight - snapThreshold) {
                            windowParams.y = screenHeight - windowParams.height;
                        }
                        windowManager.updateViewLayout(v, windowParams);
                        // Only drag releases save the position, into the static fields that the
                        // next constructor reads.
                        savedX = windowParams.x;
                        savedY = windowParams.y;
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Handles messages on the looper of the thread that constructs it. It holds its owner weakly
     * and ignores messages once the owner is collected.
     */
    private class WindowHandler extends Handler {
        WeakReference<FloatViewComponent> ownerRef;

        WindowHandler(FloatViewComponent owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ownerRef == null || ownerRef.get() == null) {
                return;
            }

            switch (msg.what) {
                // Message 1 is the auto-hide timeout for the controls.
                case 1: {
                    ownerRef.get().setControlsVisible(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private Runnable toggleControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Resets the tap count, so the next tap starts a new double-tap window.
            tapCount = 0;
            toggleControls();
        }
    };

    private void toggleControls() {
        // Shows the controls when the control panel is not visible and hides them otherwise; the
        // panel alone stands for all the controls.
        setControlsVisible(playControlsHidden());
    }

    private boolean playControlsHidden() {
        return controlPanel.getVisibility() != View.VISIBLE;
    }

    /**
     * Chooses a message by state, in this order: completion of the last video, try-play timeout,
     * no network, then any other error that has error info; in every other case the text is
     * hidden. While a message shows, the video container, bottom bar and progress bar are hidden.
     * A later non-error state re-shows only the video container.
     */
    private void updateStatusText(PlayerState playerState) {
        boolean shouldShow = false;

        VideoInfo2 videoInfo2 = session.getPlayerData();
        // Without video data the message is hidden and the video container is left as it is.
        if (videoInfo2 == null) {
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(errorText, shouldShow);
            return;
        }

        if (playerState == PlayerState.PLAY_COMPLETION && videoInfo2.isLastVideo()) {
            errorText.setText(AppContext.getContext().getResources().getText(PlayerStrings.float_play_completion));
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(errorText, true);
        } else if (playerState == PlayerState.TRY_PLAY_TIMEOUT) {
            errorText.setText(AppContext.getContext().getResources().getText(PlayerStrings.float_try_play_timeout));
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(errorText, true);
        } else if (playerState == PlayerState.ERROR_NO_NET) {
            errorText.setText(AppContext.getContext().getResources().getText(PlayerStrings.float_no_net_title) + "\n" +
                    AppContext.getContext().getResources().getText(PlayerStrings.float_no_net_tip));
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(errorText, true);
        } else if (PlayerState.isError(playerState) && session.getPlayerInfo().getErrorInfo() != null) {
            PlayerError error = session.getPlayerInfo().getErrorInfo();
            StringBuilder stringBuilder = new StringBuilder();
            // The error text is the tip, then the retry tip, then the detail wrapped with a fixed
            // prefix. The retry tip and the detail are skipped when empty, but the tip is always
            // added.
            stringBuilder.append(error.getTip()).append("\n");
            if (!TextUtils.isEmpty(error.getRetryTip())) {
                stringBuilder.append(error.getRetryTip()).append("\n");
            }
            if (!TextUtils.isEmpty(error.getDetail())) {
                stringBuilder.append("（错误码").append(error.getDetail()).append("）");
            }
            errorText.setText(stringBuilder.toString());
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(errorText, true);
        } else {
            if (errorText.getVisibility() == View.VISIBLE)
                com.tencent.qqlive.utils.DisplayUtils.setViewVisible(errorText, false);
        }

        if (errorText.getVisibility() == View.VISIBLE) {
            shouldShow = true;
        }
        com.tencent.qqlive.utils.DisplayUtils.setViewVisible(videoContainer, !shouldShow);
        if (shouldShow == true) {
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(bottomBar, !shouldShow);
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(progressBar, !shouldShow);
        }
    }

    /**
     * Mirror of setSmallLayout for the large size. wDif and hDif are the new size, used by
     * adjustWindowPosition before windowParams is overwritten.
     */
    private void setLargeLayout(Activity activity) {
        int wDif = activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_width);
        int hDif = activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_height);
        adjustWindowPosition(activity, wDif, hDif);
        windowParams.width = wDif;
        windowParams.height = hDif;
        windowManager.updateViewLayout(rootView, windowParams);

        DisplayUtils.setLayoutSize(playButton, activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_play_button_size), activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_play_button_size));
        DisplayUtils.setMargins(playButton, activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_play_button_margin), activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_play_button_margin), 0, 0);
        DisplayUtils.setMargins(bottomBar, activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_bottom_bar_margin), 0, activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_bottom_bar_margin), 0);
        DisplayUtils.setLayoutSize(backButton, activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_icon_size), activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_icon_size));
        DisplayUtils.setLayoutSize(topBar, activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_icon_size), activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_icon_size));
        DisplayUtils.setLayoutSize(closeButton, activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_icon_size), activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_icon_size));
        DisplayUtils.setMargins(controlPanel, activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_control_panel_margin), 0, activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_control_panel_margin), activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_control_panel_margin));
        DisplayUtils.setLayoutSize(zoomButton, activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_zoom_button_size), activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_zoom_button_size));
        zoomButton.setBackgroundResource(PlayerDrawables.float_zoom_large_bg);
        DisplayUtils.setLayoutSize(progressBar, -100, activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_progress_height));
        DisplayUtils.setMargins(progressBar, activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_progress_margin), 0, activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_progress_margin), 0);
        DisplayUtils.setLayoutSize(detailButton, activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_zoom_button_size), activity.getResources().getDimensionPixelSize(PlayerDimens.float_large_zoom_button_size));

        layoutMode = 1;
    }

    /**
     * Called by the session's event bus on each state change while this object is registered.
     */
    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent playerEvent) {
        PlayerState playerState = playerEvent.getPlayerState();

        // The spinner shows until buffering has ended, unless the core is paused, so a paused load
        // does not spin.
        if (playerState.isBefore(PlayerState.PLAYING_BUFFERING_END) && !session.getPlayerCore().isPausing()) {
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(loadingView, true);
        } else {
            com.tencent.qqlive.utils.DisplayUtils.setViewVisible(loadingView, false);
        }
        updateStatusText(playerState);
    }

    public void setControlsVisible(boolean visible) {
        // The bottom bar stays hidden while a status message shows, even when the rest of the
        // controls appear.
        bottomBar.setVisibility(errorText.getVisibility() != View.VISIBLE && visible ? View.VISIBLE : View.GONE);
        controlPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        playButton.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Any pending auto-hide is cancelled, and showing the controls schedules a fresh 5-second
        // hide, so each show restarts the timer.
        messageHandler.removeMessages(1);
        if (visible) {
            messageHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Unregisters from the bus before the null check, so that step runs on every call. Once
     * rootView is null, a repeat call returns early. The order matters: the window is hidden, the
     * sub-components are released, and then the window is removed.
     */
    public void release() {
        if (session != null) {
            session.getEventBus().unregister(this);
            session.setPortrait(false);
        }

        if (windowManager == null || rootView == null) {
            return;
        }

        com.tencent.qqlive.utils.DisplayUtils.setViewVisible(rootView, false);
        for (Releasable releasable: releasables) {
            releasable.release();
        }

        windowManager.removeView(rootView);
        rootView = null;
        session = null;
        gestureHelper = null;

        // Drops the pending auto-hide and any queued single-tap action, so neither runs against
        // the removed views.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }
}
