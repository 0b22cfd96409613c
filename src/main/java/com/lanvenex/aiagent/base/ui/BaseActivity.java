/*
 * Base activity that keeps two static pieces of state shared by all its subclasses: a weak
 * reference to the top activity and the class name of the activity currently resumed. It also
 * forwards touch dispatch and configuration changes to the EventCollector reporting library.
 */
package com.lanvenex.aiagent.base.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.DebugHelper;
import com.lanvenex.aiagent.base.utils.WeakHolder;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

public class BaseActivity extends FragmentActivity {
    /**
     * Set in onResume and cleared in onPause. Since an outgoing activity pauses before the
     * incoming one resumes, it ends up holding the new one's name.
     */
    private static String currentActivityName;
    private static final WeakHolder<Activity> topActivityHolder = new WeakHolder<>();

    public static Activity getTopActivity() {
        return topActivityHolder.getRef();
    }

    /**
     * 获取当前Activity信息，格式：[包名, Activity名字]
     *
     * @return Activity信息
     */
    public static String[] getCurrentPageInfo() {
        // Returns null while no BaseActivity is resumed, for example between onPause and the next
        // onResume.
        if (!TextUtils.isEmpty(currentActivityName)) {
            return new String[]{AppContextHolder.getAppContext().getPackageName(), currentActivityName};
        } else {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The most recently created or resumed BaseActivity is kept; the slot is cleared when
        // the held one is destroyed.
        topActivityHolder.setRef(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        topActivityHolder.clearIfMatches(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentActivityName = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Logger2.isDebug()) {
            DebugHelper.watchFocus(this);
        }
        currentActivityName = this.getClass().getName();
        // Resuming again puts an activity back in the slot after another one had taken it.
        topActivityHolder.setRef(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector hears each event twice: before dispatch with false, and after dispatch
        // with the actual result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean dispatch = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, dispatch, false);
        return dispatch;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
