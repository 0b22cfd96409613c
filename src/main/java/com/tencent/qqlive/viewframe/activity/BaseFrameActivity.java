/*
 * Base activity that configures each page from an optional ActivityConfig annotation, wraps its
 * layout in a slide-to-close container and reports app foreground switches. onCreate loads the
 * annotation into three flags that setContentView, onSlideBack and the transition helpers read
 * later. finish, onNewIntent and onDestroy set private flags that isFinishing and isDestroyed fold
 * into their answers. A static flag shared by all instances lets onResume and onStop notify
 * AppForegroundMonitor once per switch. Touch and configuration events are forwarded to
 * EventCollector.
 */
package com.tencent.qqlive.viewframe.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqlive.viewframe.AppForegroundMonitor;
import com.tencent.qqlive.viewframe.AttrIds;
import com.tencent.qqlive.viewframe.LayoutIds;
import com.tencent.qqlive.viewframe.SlideOutRelativeLayout;
import com.tencent.qqlive.viewframe.TouchLockState;
import com.tencent.qqlive.viewframe.ViewIds;
import com.tencent.qqlive.viewframe.WindowHelper;

public class BaseFrameActivity extends Activity implements SlideOutRelativeLayout.SlideBackListener {

    /**
     * Overwritten by initPageConfig. setContentView reads it once, but onSlideBack reads it on
     * every gesture, so a later change only stops the slide from finishing the page.
     */
    public boolean enablePageGesture = true;
    public boolean enableHardwareAcceleration = true;

    private boolean enablePendingTransition = true;
    private boolean finishing;

    /**
     * Set when onNewIntent sees FLAG_ACTIVITY_REORDER_TO_FRONT, and never cleared.
     */
    private boolean bringToFrontOnFinish = false;

    private boolean reservedFirst = false;
    private boolean reservedSecond = false;

    protected boolean resumed = false;

    private static boolean appForeground = false;

    public String getPageTag(){
        return getClass().getSimpleName();
    }

    /**
     * Final and called from onCreate after super.onCreate. Without an ActivityConfig on
     * getClass(), every flag keeps its default of true; with one, all three take the annotation's
     * values.
     */
    public final void initPageConfig() {
        Class cls = getClass();
        if (cls.isAnnotationPresent(ActivityConfig.class)) {
            ActivityConfig activityConfig = (ActivityConfig) (cls.getAnnotation(ActivityConfig.class));
            if (activityConfig != null) {
                enableHardwareAcceleration = activityConfig.openHardWardAccelerated();
                enablePageGesture = activityConfig.openPageGesture();
                enablePendingTransition = activityConfig.openPendingTransition();
            }
        }

        if (enableHardwareAcceleration) {
            WindowHelper.enableHardwareAcceleration(this);
        }

        if (enablePendingTransition) {
            applyEnterTransition();
        }
    }

    public void applyEnterTransition() {
        if (enablePendingTransition) {
            overridePendingTransition(AttrIds.openEnterAnim, AttrIds.openExitAnim);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    public void applyExitTransition() {
        if (enablePendingTransition) {
            overridePendingTransition(AttrIds.closeEnterAnim, AttrIds.closeExitAnim);
        } else {
            overridePendingTransition(0, 0);
        }
    }


    /**
     * overridePendingTransition comes last because Android applies it to the transition started by
     * the finish call just before it.
     */
    @Override
    public void finish() {
        finishing = true;
        super.finish();

        // Runs only from API 19, and only for a non-root page that was reordered to the front. A
        // failing moveTaskToFront, such as one lacking permission, is logged instead of thrown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot() && bringToFrontOnFinish) {
            try {
                ActivityManager mAm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                mAm.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
            }catch (Exception e){
                Log.e(getPageTag(),e.toString());
            }
        }

        applyExitTransition();

    }

    /**
     * Below API 17 only the onDestroy flag counts. In every case the result is also true once
     * isFinishing is, so it turns true right after finish(), before onDestroy runs.
     */
    @Override
    public boolean isDestroyed() {
        boolean rslt = destroyed;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            rslt = destroyed || super.isDestroyed();
        }
        return rslt || isFinishing();
    }

    @Override
    public boolean isFinishing() {
        return finishing || super.isFinishing();
    }

    @Override
    public void onSlideBack() {
        if (enablePageGesture && isSlideBackEnabled()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPageConfig();
    }

    private boolean destroyed;
    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            bringToFrontOnFinish = true;
        }
    }

    @Override
    protected void onResume() {
        // appForeground is shared by all pages and cleared only in onStop, when the whole app has
        // left the foreground. So dispatchForeground fires once per return to the foreground, not
        // on every resume.
        if (!appForeground) {
            AppForegroundMonitor.dispatchForeground();
        }
        appForeground = true;
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Only a page that went through onResume reports. If the app is still on top, both flags
        // stay set.
        if (resumed) {
            boolean isAppOnTop = AppForegroundMonitor.isAppOnTop(this);
            // The app has left the foreground: notify listeners once
            if (!isAppOnTop) {
                resumed = false;
                appForeground = false;
                AppForegroundMonitor.dispatchSwitchBackground();
            }
        }
        super.onStop();
    }

    /**
     * Final so every page goes through the wrapper. With the gesture on, the page layout is
     * inflated into the ViewStub of a LayoutIds.slideRoot root. That root must be a
     * SlideOutRelativeLayout, or the casts below throw.
     */
    @Override
    public final void setContentView(int layoutResID) {
        // Cleared on each call, with or without the gesture wrapper.
        TouchLockState.clearInputLock();
        if (enablePageGesture) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(LayoutIds.slideRoot, null);
            ViewStub viewStub = layout.findViewById(ViewIds.contentStub);
            // The stub is given the page layout, then inflate replaces the stub with that layout
            // inside the slide root.
            viewStub.setLayoutResource(layoutResID);
            viewStub.inflate();
            ((SlideOutRelativeLayout) layout).setSlideOutStyle(SlideOutRelativeLayout.SlideOutStyle.FLING);
            ((SlideOutRelativeLayout) layout).setOnSlideBackListener(this);

            super.setContentView(layout);
        } else {
            super.setContentView(layoutResID);
        }
    }

    /**
     * Override to refuse slide-back per page; onSlideBack needs both this and enablePageGesture.
     */
    protected boolean isSlideBackEnabled() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reported before dispatch and again after it with the real result, so the collector sees
        // each event whether or not it was consumed.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
