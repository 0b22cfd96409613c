/*
 * Shows a floating window with the recognized speech and either a feedback text or a captured
 * bitmap, plus two buttons to report wrong recognition or a wrong execution result. Pressing
 * either button reports the matching event, replaces the prompt with a thanks view and hides the
 * window three seconds later. Key dispatch consumes the first center-key release, hides the window
 * on Back, and plays a boundary animation for certain arrow keys before passing events on.
 */
package com.lanvenex.tvagent.voice.log;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.ui.animation.BoundItemAnimator;
import com.lanvenex.aiagent.base.ui.widget.NinePatchTextButton;
import com.lanvenex.aiagent.base.ui.window.AbsFloatingWindow;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.tvagent.LayoutIds;
import com.lanvenex.tvagent.TagIds;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

/**
 * badcase自助采集界面
 */
public class BadCaseCollectWindow extends AbsFloatingWindow implements View.OnClickListener {

    private static final String TAG = "BadCaseCollectWindow";

    /**
     * Milliseconds between a button click and hiding the window, so 3000 ms is three seconds.
     */
    private static final int HIDE_DELAY = 3000;

    private TextView speechView;
    private ImageView bitmapView;
    private NinePatchTextButton asrButton;
    private NinePatchTextButton executeButton;
    private TextView feedbackText;
    private RelativeLayout promptLayout;
    private RelativeLayout thanksLayout;

    /**
     * Stays true until the first center-key release reaches this window. That release is consumed
     * instead of clicking the focused button.
     */
    private boolean firstClickPending = true;

    public BadCaseCollectWindow(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (firstClickPending) {
                Logger2.info(TAG, "first click is prevented!");
                firstClickPending = false;
                return true;
            }
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Back hides the window, but the event still goes on to super.
            hide();
        }

        // The animation plays only for these key and focused-button pairs on key down. The event
        // still goes to super, so normal focus handling is not replaced.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (asrButton.isFocused()) {
                    BoundItemAnimator.animate(asrButton, BoundItemAnimator.Boundary.LEFT);
                }
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (executeButton.isFocused()) {
                    BoundItemAnimator.animate(executeButton, BoundItemAnimator.Boundary.RIGHT);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (executeButton.isFocused()) {
                    BoundItemAnimator.animate(executeButton, BoundItemAnimator.Boundary.UP);
                }else if (asrButton.isFocused()) {
                    BoundItemAnimator.animate(asrButton, BoundItemAnimator.Boundary.UP);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (executeButton.isFocused()) {
                    BoundItemAnimator.animate(executeButton, BoundItemAnimator.Boundary.DOWN);
                }else if (asrButton.isFocused()) {
                    BoundItemAnimator.animate(asrButton, BoundItemAnimator.Boundary.DOWN);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initViews() {
        // The layout is inflated without a parent and then added as this window's child.
        final View view = inflater.inflate(LayoutIds.badcase_collect_window, null);
        this.speechView = view.findViewById(TagIds.speech_text);
        this.bitmapView = view.findViewById(TagIds.bitmap_image);
        this.feedbackText = view.findViewById(TagIds.feedback_text);
        this.asrButton = view.findViewById(TagIds.asr_button);
        this.executeButton = view.findViewById(TagIds.execute_button);
        this.promptLayout = view.findViewById(TagIds.prompt_layout);
        this.thanksLayout = view.findViewById(TagIds.thanks_layout);
        executeButton.setOnClickListener(this);
        asrButton.setOnClickListener(this);

        // Makes the window focusable so that it receives the remote's key events.
        setFocusable(true);
        addView(view);
    }

    /**
     * 上报feedback反馈界面显示打点
     */
    @Override
    protected void dispatchShown() {
        super.dispatchShown();
        // Reports the show event each time the window is shown.
        BadCaseCollectHelper.getInstance().reportShowFeedback();
    }

    public void showBitmapFeedback(String speech, Bitmap bitmap) {
        // The bitmap must be non-null, because its toString is called for the log.
        Logger2.info(TAG, "speech:" + speech + " bitmap:" + bitmap.toString());
        speechView.setText(speech);
        bitmapView.setImageBitmap(bitmap);
        feedbackText.setVisibility(View.GONE);
        bitmapView.setVisibility(View.VISIBLE);
        show();
    }

    public void showTextFeedback(String speech, String feedback) {
        Logger2.info(TAG, "speech:" + speech + " feedback:" + feedback);
        speechView.setText(speech);
        feedbackText.setText(feedback);
        feedbackText.setVisibility(View.VISIBLE);
        bitmapView.setVisibility(View.GONE);
        show();
    }

    @Override
    public void onClick(View view) {
        // The EventCollector before/after calls wrap the whole click handling.
        EventCollector.getInstance().onViewClickedBefore(view);
        if (view.getId() == TagIds.asr_button) {
            BadCaseCollectHelper.getInstance().reportAsrFeedback();
        } else if (view.getId() == TagIds.execute_button) {
            BadCaseCollectHelper.getInstance().reportExecuteFeedback();
        }

        // Either button leads to the same end state: the thanks view is shown and the window hides
        // after HIDE_DELAY.
        HandlerUtils.postDelayedTask(hideTask, HIDE_DELAY);
        promptLayout.setVisibility(View.GONE);
        thanksLayout.setVisibility(View.VISIBLE);
        EventCollector.getInstance().onViewClicked(view);
    }

    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
}
