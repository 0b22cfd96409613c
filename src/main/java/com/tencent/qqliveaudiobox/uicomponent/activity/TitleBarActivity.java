/*
 * Gives subclasses a shared screen with a title bar on top and their own layout below it. onCreate
 * sets the frame layout, then initTitleBar finds the bar and container and sets the bar's
 * visibility and top margin. setupContentView fills the bar with a title and back button, then
 * inflates the subclass layout into the container. Subclasses supply the layout id, title text and
 * bar visibility. A configuration change rebuilds the bar, and finish may first open the home
 * screen when only one activity is registered.
 */
package com.tencent.qqliveaudiobox.uicomponent.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView.BackTextView;
import com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView.BaseTitleBar;
import com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView.TitleView;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;

public abstract class TitleBarActivity extends CommonActivity {

    /**
     * Assigned in initTitleBar during onCreate, so it is null before then.
     */
    protected BaseTitleBar titleBar;
    private ViewGroup contentContainer;

    private void initTitleBar() {
        titleBar = (BaseTitleBar) findViewById(IdRes.titleBar);
        if (isTitleBarVisible()) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        if (AppConfig.getInstance().isStatusBarAdjusted()) {
            // 标题栏顶部留出状态栏高度的边距
            DisplayUtils.setMargins(titleBar, -100, com.tencent.qqlive.utils.DisplayUtils.getStatusBarHeight(), -100, -100);
        }
        contentContainer = (ViewGroup) findViewById(IdRes.contentContainer);
    }

    private void setupContentView() {
        setupTitleBar();
        // With a null parent the subclass root's XML layout params are dropped, and addView gives
        // it the container's default ones.
        contentContainer.addView(LayoutInflater.from(this).inflate(getLayoutId(), null, true));
    }

    private void returnToHomeIfLastActivity() {
        try {
            // When exactly one activity is registered, the home route is opened before this
            // activity closes; anything thrown while opening it is swallowed so that finish still
            // goes ahead.
            if (ActivityListManager.getActivities().size() == 1) {
                RouterAdapter.openWithoutContext("txaudiobox://v.qq.com/home/HomeActivity");
            }
        } catch (Throwable ignored) {

        }
    }

    protected void setupTitleBar() {
        // Creates new title and back views on every call, replacing the ones set before.
        TitleView titleView = new TitleView(this)
                .setTitle(getTitleText());
        titleBar.setTitleView(titleView);
        titleBar.setBackView(new BackTextView(this)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        // The back view closes the screen through the finish override below.
                        finish();
                        EventCollector.getInstance().onViewClicked(v);
                    }
                }));
        if (!AppConfig.getInstance().isExtraViewEnabled()) {
            // Hidden only when the flag is off; otherwise its visibility stays as the layout sets
            // it.
            findViewById(IdRes.extraView).setVisibility(View.GONE);
        }
    }

    /**
     * 子类实现它，指定这个activity的标题
     */
    protected abstract String getTitleText();

    /**
     * 子类通过这个接口指定这个activity是否需要显示标题栏
     *
     * @return true表示显示，false表示不显示
     */
    protected abstract boolean isTitleBarVisible();

    @Override
    public void finish() {
        // The home check runs before super.finish starts closing this activity.
        if (AppConfig.getInstance().isPlayerCompat()) {
            returnToHomeIfLastActivity();
        }
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding the bar lets its views pick up the new configuration, such as a night-mode
        // change sent by applyLayoutMode.
        setupTitleBar();
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared frame layout goes in first, and the subclass layout is added into it later.
        setContentView2(LayoutIds.titleBarActivity);
        // Must run before setupContentView, which uses the titleBar and contentContainer assigned
        // here.
        initTitleBar();
        setupContentView();
    }

    protected abstract int getLayoutId();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }
}
