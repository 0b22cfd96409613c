/*
 * FragmentActivity base that reads ActivityConfig into gesture, hardware-acceleration and
 * transition flags in onCreate. It wraps content in a slide-back layout when the gesture flag is
 * on, and it finishes the page on slide-back. finish marks the page as finishing at once, may
 * bring its task forward after a reorder-to-front intent, and then chooses the close animation. It
 * tracks no foreground state, and it forwards touch and configuration events to EventCollector
 * around the default handling.
 */
package com.tencent.qqlive.viewframe.activity;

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

import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqlive.viewframe.AttrIds;
import com.tencent.qqlive.viewframe.LayoutIds;
import com.tencent.qqlive.viewframe.SlideOutRelativeLayout;
import com.tencent.qqlive.viewframe.TouchLockState;
import com.tencent.qqlive.viewframe.ViewIds;
import com.tencent.qqlive.viewframe.WindowHelper;

public class BaseFrameFragmentActivity extends FragmentActivity implements SlideOutRelativeLayout.SlideBackListener {

    /**
     * Public, so other code can change it, but initPageConfig overwrites it when the class carries
     * ActivityConfig.
     */
    public boolean enablePageGesture = true;
    public boolean enableHardwareAcceleration = true;

    /**
     * Private and set only from the annotation; both transition helpers consult it.
     */
    private boolean enablePendingTransition = true;
    private boolean finishing;

    private boolean bringToFrontOnFinish = false;

    private boolean reservedFirst = false;
    private boolean reservedSecond = false;

    public String getPageTag(){
        return getClass().getSimpleName();
    }

    @Override
    public void finish() {
        // Set first so isFinishing, and with it isDestroyed, reports true from here on.
        finishing = true;
        super.finish();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot() && bringToFrontOnFinish) {
            try {
                ActivityManager mAm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                mAm.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
            }catch (Exception e){
                Log.e(getPageTag(),e.toString());
            }
        }

        // Called after super.finish, which is where Android expects overridePendingTransition to
        // come.
        applyExitTransition();
    }

    public final void initPageConfig() {
        Class cls = getClass();
        // Without an annotation on getClass(), the three flags keep their defaults of true.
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
            // applyEnterTransition is reached here only when transitions are enabled, so its
            // zero-animation branch serves other callers.
            applyEnterTransition();
        }
    }

    @Override
    public boolean isDestroyed() {
        boolean rslt = destroyed;
        // isDestroyed exists only from API 17; on earlier versions only the flag set in onDestroy
        // is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            rslt = destroyed || super.isDestroyed();
        }
        return rslt || isFinishing();
    }

    @Override
    public boolean isFinishing() {
        return finishing || super.isFinishing();
    }

    public void applyEnterTransition() {
        if (enablePendingTransition) {
            overridePendingTransition(AttrIds.openEnterAnim, AttrIds.openExitAnim);
        } else {
            // Resource ids of 0 ask for no enter or exit animation.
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

    @Override
    public void onSlideBack() {
        // Both the annotation flag and the per-page override must allow the gesture before the
        // page finishes.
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
        // Receiving the intent through a reorder to front marks the page, so finish brings its
        // task forward later; the mark is never reset.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            bringToFrontOnFinish = true;
        }
    }

    /**
     * With the gesture on, the root of LayoutIds.slideRoot must be a SlideOutRelativeLayout holding
     * a ViewStub with ViewIds.contentStub.
     */
    @Override
    public final void setContentView(int layoutResID) {
        TouchLockState.clearInputLock();
        if (enablePageGesture) {
            // Inflated without a parent; super.setContentView attaches it as the window content.
            ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(LayoutIds.slideRoot, null);
            ViewStub viewStub = layout.findViewById(ViewIds.contentStub);
            viewStub.setLayoutResource(layoutResID);
            // setLayoutResource must come before inflate, which swaps the stub for the page
            // layout.
            viewStub.inflate();
            ((SlideOutRelativeLayout) layout).setSlideOutStyle(SlideOutRelativeLayout.SlideOutStyle.FLING);
            ((SlideOutRelativeLayout) layout).setOnSlideBackListener(this);

            super.setContentView(layout);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is called before dispatch, and again after it with the actual result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    protected boolean isSlideBackEnabled() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
