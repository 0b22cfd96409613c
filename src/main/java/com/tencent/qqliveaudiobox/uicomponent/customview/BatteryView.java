/*
 * Shows a battery icon that follows ACTION_BATTERY_CHANGED broadcasts. The receiver is built in
 * the constructor, registered on the given context when the view is attached and unregistered when
 * it is detached. Each broadcast turns its status and level extras into a percentage and picks a
 * drawable. When AppConfig reports auto logout, the view is hidden, no receiver is created and
 * attach and detach only call super.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;

public class BatteryView extends ImageView {

    /**
     * Both fields start at -1, meaning no broadcast has been received yet. The level also stays -1
     * when a broadcast has no usable level or scale.
     */
    private int batteryStatus = -1;
    private int batteryLevel = -1;
    private Context appContext;

    private BroadcastReceiver batteryReceiver;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initReceiver(context);
    }

    /**
     * The context is stored so that the same object registers and later unregisters the receiver.
     */
    private void initReceiver(Context context) {
        if (AppConfig.getInstance().isAutoLogout()) {
            setVisibility(GONE);
            return;
        }
        appContext = context;
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    batteryLevel = -1;
                    // Converts the raw level to a percentage with integer division. For example,
                    // level 45 with scale 50 gives 4500 / 50 = 90. A zero or missing scale leaves
                    // -1, so no division happens.
                    if (rawLevel >= 0 && scale > 0) {
                        batteryLevel = (rawLevel * 100) / scale;
                    }
                    updateIcon(batteryStatus, batteryLevel);
                } catch (Exception e) {
                }
            }
        };

    }

    /**
     * A charging or full status wins over the level. Otherwise the level falls into bands of 90
     * and up, 65 to 89, 35 to 64, 15 to 34, and everything lower, including -1. The icon only
     * changes while the view is VISIBLE, so a broadcast that arrives while hidden is not shown
     * until the next one.
     */
    private void updateIcon(int status, int level) {
        if (getVisibility() == VISIBLE) {
            if (BatteryManager.BATTERY_STATUS_CHARGING == status) {
                setImageResource(DrawableRes.battery_charging);
            } else if (BatteryManager.BATTERY_STATUS_FULL == status) {
                setImageResource(DrawableRes.battery_full);
            } else {
                if (level >= 90) {
                    setImageResource(DrawableRes.battery_full_level);
                } else if (level >= 65) {
                    setImageResource(DrawableRes.battery_three_quarters);
                } else if (level >= 35) {
                    setImageResource(DrawableRes.battery_half);
                } else if (level >= 15) {
                    setImageResource(DrawableRes.battery_quarter);
                } else {
                    setImageResource(DrawableRes.battery_low);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (AppConfig.getInstance().isAutoLogout()) {
            super.onAttachedToWindow();
            return;
        }
        try {
            if (batteryReceiver != null && appContext != null) {
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the
                // current battery state at once and the icon is set right after attach.
                appContext.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (AppConfig.getInstance().isAutoLogout()) {
            super.onDetachedFromWindow();
            return;
        }
        if (batteryReceiver != null && appContext != null) {
            try {
                // Unregistering a receiver that was never registered throws, for example when
                // registration failed above. That exception is caught here.
                appContext.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDetachedFromWindow();
    }
}
