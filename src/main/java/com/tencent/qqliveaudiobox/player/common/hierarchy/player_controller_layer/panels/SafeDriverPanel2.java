/*
 * Shows a panel with a hint, a tip and a countdown label, and ends it by posting
 * SafeDriverDismissEvent on the player event bus. show() makes the hint and tip visible and starts
 * a CountDownTimer. Each tick rewrites the label with the whole seconds left. When the timer runs
 * out it calls finishListener, if one is set, and then posts the dismiss event. A click on the
 * countdown label posts the same event early, wrapped in the click-reporting calls. hide() cancels
 * the timer, so no later tick or finish fires after the panel is hidden.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.SafeDriverDismissEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.DrivingStatusDialog;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerStrings;

/**
 * 安全驾驶面板，显示倒计时，倒计时结束或点击倒计时后发送事件
 */
public class SafeDriverPanel2 extends ControllerPanel implements DrivingStatusDialog.FinishCallback {
    private TextView hintView;
    private TextView tipView;
    public TextView countdownView;

    /**
     * 弹窗总时长，单位毫秒
     */
    public final long totalDurationMs = 6000L;
    /**
     * 时间间隔，单位毫秒
     */
    private final long tickIntervalMs = 1000L;
    private DrivingStatusDialog.FinishCallback finishListener;
    /**
     * Runs for totalDurationMs and ticks every tickIntervalMs, so it lasts six seconds with a tick
     * each second; both fields must be initialized before this initializer runs, which holds
     * because they are declared above it.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(totalDurationMs, tickIntervalMs) {
        @Override
        public void onTick(long millisUntilFinished) {
            // 计算剩余的秒数
            long seconds = millisUntilFinished / tickIntervalMs;
            // 格式化时间字符串
            String timeLeftFormatted = String.format(AppContext.getInstance().getString(PlayerStrings.countdownFormat), seconds);
            // Integer division floors the remaining time to whole seconds, so a tick with 5400 ms
            // left shows 5; the formatted string replaces the whole label text.
            countdownView.setText(timeLeftFormatted);
        }

        @Override
        public void onFinish() {
            // 倒计时结束
            if (finishListener != null) {
                finishListener.onFinish();
            }

            // The dismiss event is posted whether or not a listener is set, so a timeout and a
            // click on the label both end in the same event.
            playerContext.getEventBus().post(new SafeDriverDismissEvent());
        }
    };

    public SafeDriverPanel2(PlayerContext playerContext, int layerRank, Layer hostLayer) {
        super(playerContext, layerRank, hostLayer);
        // initViews looks children up in the view set up by the superclass, so it must run after
        // the super constructor.
        initViews();
    }

    private void initViews() {
        hintView = view.findViewById(PlayerIds.safeDriverHint);
        tipView = view.findViewById(PlayerIds.safeDriverTip);

        countdownView = view.findViewById(PlayerIds.safeDriverCountdown);
        countdownView.setOnClickListener(v -> {
            onCountdownClicked(v);
        });
    }

    private void onCountdownClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        playerContext.getEventBus().post(new SafeDriverDismissEvent());
        EventCollector.getInstance().onViewClicked(v);
    }


    public void startCountdown() {
        countDownTimer.start(); // 开始倒计时
    }

    @Override
    public void show() {
        super.show();
        hintView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        startCountdown();
        TvLog.info("PlayerTrace", "acmecar SafeDriverPanel show");
    }

    @Override
    public void hide() {
        super.hide();
        if (countDownTimer != null) {
            // Cancelling drops the pending finish, so hiding the panel before six seconds have
            // passed posts no dismiss event from the timer.
            countDownTimer.cancel();
        }
        hintView.setVisibility(View.GONE);

        TvLog.info("PlayerTrace", "acmecar SafeDriverPanel hide");
    }

    /**
     * The FinishCallback implementation is empty, so a finish callback delivered to this panel has
     * no effect here.
     */
    @Override
    public void onFinish() {
    }
}
