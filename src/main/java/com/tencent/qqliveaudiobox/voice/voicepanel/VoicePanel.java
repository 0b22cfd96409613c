/*
 * Single overlay window, full width, 100dp tall and anchored to the bottom, that shows the voice
 * recognition panel above the app. One instance is built from the application context. show adds
 * it to the WindowManager only while the app is in the foreground. dismiss hides all three state
 * layouts, cancels the voice SDK and removes the window. A state number picks which layout becomes
 * visible, and any click or a move to the background dismisses the panel.
 */
package com.tencent.qqliveaudiobox.voice.voicepanel;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqlive.utils.ForegroundNotifier;
import com.tencent.qqliveaudiobox.voice.VoiceResIds;
import com.tencent.qqliveaudiobox.voice.VoiceResIdsAlt;
import com.tencent.qqliveaudiobox.voice.ViewIds;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;

public class VoicePanel extends LinearLayout implements View.OnClickListener, ForegroundNotifier.ForegroundListener {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built panel to other
     * threads.
     */
    private static volatile VoicePanel instance;

    private LinearLayout layoutDefault;
    private LinearLayout layoutSecond;
    private LinearLayout layoutRecognizing;

    private TextView textStatus;
    private TextView textTip;
    private TextView textHint;


    private WindowManager.LayoutParams layoutParams;

    /**
     * True only after addView succeeded and until removeView succeeds; show and dismiss return
     * early on it, so repeated calls do nothing.
     */
    private boolean isShowing;

    /**
     * Selects the layout updateStateView reveals: 0 default, 1 second, 2 recognizing; any other
     * value changes no visibility.
     */
    private int currentState = 0;

    private FrameLayout container;

    private VoicePanel(Context context) {
        super(context);
        initViews();
    }

    /**
     * Only turns the chosen layout visible; layouts shown earlier stay visible until dismiss or
     * hideRecognizing hides them. textTip is raised each time so it stays above the newly visible
     * layout in its parent.
     */
    private void updateStateView() {
        switch (currentState) {
            case 0:
                layoutDefault.setVisibility(VISIBLE);
                textTip.bringToFront();
                break;
            case 1:
                layoutSecond.setVisibility(VISIBLE);
                textTip.bringToFront();
                break;
            case 2:
                layoutRecognizing.setVisibility(VISIBLE);
                textTip.bringToFront();
                break;
        }
        container.requestLayout();
        container.invalidate();
    }

    /**
     * The panel stays while any direct child of container is VISIBLE; only when every child is
     * GONE or INVISIBLE is the window removed.
     */
    private void hideIfNoChildVisible() {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == VISIBLE) {
                return;
            }
        }
        dismiss();
    }

    private void initViews() {
        // Inflated with the application context, so the panel holds no activity; every
        // findViewById below depends on this layout.
        LayoutInflater.from(VoiceSdkContext.getInstance().getApplication()).inflate(VoiceResIdsAlt.resourceId, this);

        container = findViewById(ViewIds.container);

        layoutDefault = findViewById(ViewIds.layoutDefault);
        layoutSecond = findViewById(ViewIds.layoutSecond);
        layoutRecognizing = findViewById(ViewIds.layoutRecognizing);

        textStatus = findViewById(ViewIds.textStatus);
        textTip = findViewById(ViewIds.textTip);
        textHint = findViewById(ViewIds.textHint);

        layoutDefault.setOnClickListener(this);

        layoutSecond.setOnClickListener(this);

        layoutRecognizing.setOnClickListener(this);

        // Clicks on the three layouts and on the panel itself all reach onClick, which dismisses.
        setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        this.setBackgroundColor(ColorUtils.getColor(VoiceResIds.resourceId, VoiceSdkContext.getInstance().getApplication()));
        initLayoutParams();

        // Lets onSwitchBackground remove the window when the app leaves the foreground.
        ForegroundNotifier.addListener(this);
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // Window type by API level: 26 and up uses TYPE_APPLICATION_OVERLAY, 19 to 25 uses
        // TYPE_TOAST, and older versions use TYPE_PHONE.
        if(Build.VERSION.SDK_INT >= 26){
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            if(Build.VERSION.SDK_INT>=19){
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app window, and not touch modal, so touches
        // outside the strip go to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = DisplayUtils.dpToPx(100.0F);
        layoutParams.gravity = Gravity.BOTTOM;
    }

    public static VoicePanel getInstance() {
        if (instance == null) {
            synchronized (VoicePanel.class) {
                if (instance == null) {
                    instance = new VoicePanel(VoiceSdkContext.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * isShowing is cleared only if removeView succeeds. If removeView throws, the layouts are
     * already hidden and the SDK cancelled, but the panel still counts as showing.
     */
    void dismiss() {
        if (!isShowing) {
            return;
        }
        layoutDefault.setVisibility(View.GONE);
        layoutRecognizing.setVisibility(View.GONE);
        layoutSecond.setVisibility(View.GONE);
        VoiceSdk.cancel();
        try {
            WindowManager wm = (WindowManager) VoiceSdkContext.getInstance().getApplication().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(this);
            isShowing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void hideRecognizing() {
        layoutRecognizing.setVisibility(View.GONE);
        hideIfNoChildVisible();
    }

    void show() {
        if (isShowing) {
            return;
        }
        if (!AppUtils.isAppForeground()) {// try not show in background
            return;
        }
        // A failed addView leaves isShowing false, so a later call can try again.
        try {
            WindowManager wm = (WindowManager) VoiceSdkContext.getInstance().getApplication().getSystemService(Context.WINDOW_SERVICE);
            wm.addView(this, layoutParams);
            isShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
            isShowing = false;
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);

        dismiss();

        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onSwitchBackground() {
        dismiss();
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentStateAndCheckVisible(int currentState) {
        this.currentState = currentState;
        updateStateView();
    }

    /**
     * Does nothing when isVoiceFeatureOn reports true. Otherwise it switches to state 2 and sets
     * the status text to the given word, or to the default recognizing text when word is null. It
     * then shows the window.
     */
    void showRecognizing(String word) {
        if (VoiceSdkContext.getInstance().isVoiceFeatureOn()) {
            return;
        }
        setCurrentStateAndCheckVisible(2);
        textStatus.setText("正在识别");
        if (word != null) {
            textStatus.setText(word);
        }
        show();
    }
}
