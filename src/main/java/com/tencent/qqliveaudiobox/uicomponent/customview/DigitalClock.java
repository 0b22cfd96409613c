/*
 * Keeps a TextView showing the current hour and minute. Each attach creates a new Handler and a
 * self-reposting Runnable that formats the time, sets the text and schedules itself again.
 * Detaching sets a flag and removes the pending callback. Together these stop the ticking until
 * the view is attached again.
 */
package com.tencent.qqliveaudiobox.uicomponent.customview;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Shows the current time as hours and minutes, refreshed every ten seconds
 * while attached to a window.
 */
public class DigitalClock extends TextView {
    Calendar calendar;
    String timeFormat;

    private boolean detached = false;

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    private void initClock(Context context) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // Chooses a 24-hour or a 12-hour pattern from the system setting. The 12-hour pattern has
        // no AM/PM marker.
        timeFormat = DateFormat.is24HourFormat(getContext()) ? "kk:mm" : "hh:mm";
    }

    @Override
    protected void onAttachedToWindow() {
        // Cleared first, so a view that is attached again starts ticking again.
        detached = false;
        super.onAttachedToWindow();
        tickHandler = new Handler();

        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops a tick that was already running or queued when the view was detached.
                if (detached) {
                    return;
                }
                calendar.setTimeInMillis(System.currentTimeMillis());
                try {
                    // The 24-hour setting is read again on every tick, so a change to it shows
                    // within ten seconds.
                    timeFormat = DateFormat.is24HourFormat(getContext()) ? "kk:mm" : "hh:mm";
                    CharSequence newTime = DateFormat.format(timeFormat, calendar);
                    setText(newTime);
                } catch (Throwable ignore) {
                }

                invalidate();
                tickHandler.postDelayed(tickRunnable, 10000L);

            }
        };
        // The first tick runs at once on the attaching thread, so the time appears without a
        // ten-second delay.
        tickRunnable.run();
    }

    private Handler tickHandler;
    private Runnable tickRunnable;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        if (tickHandler != null && tickRunnable != null) {
            tickHandler.removeCallbacks(tickRunnable);
        }
    }
}
