package com.tencent.qqliveaudiobox.uicomponent.activity;

import android.content.res.Configuration;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.pvduration.PvFieldResolver;
import com.tencent.qqliveaudiobox.pvduration.PvPage;

import java.util.HashMap;

/**
 * Root activity type that reports page views, touches and configuration changes: the page id is
 * resolved from the class's canonical name, and each touch and configuration change is sent to the
 * event collector around the default handling.
 */
public class EventActivity extends AppCompatActivity implements PvPage {

    @Override
    public String getPageId() {
        // getCanonicalName returns null for anonymous and local classes, so those pass null to the
        // resolver.
        return PvFieldResolver.resolveField(getClass().getCanonicalName());
    }

    @Override
    public HashMap<String, String> getExtraParams() {
        // No extra page parameters; callers receive null rather than an empty map.
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 在super.dispatchTouchEvent之前调用一次
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        // 在super.dispatchTouchEvent之后调用一次
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
