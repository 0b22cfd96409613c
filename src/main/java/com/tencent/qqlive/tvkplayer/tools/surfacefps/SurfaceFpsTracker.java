/*
 * Measures how often a SurfaceView's content is actually presented. It reads the frame-present
 * timestamps the platform keeps for the view's SurfaceControl into one reused
 * WindowContentFrameStats. On API 26 and later the constructor resolves the hidden field and
 * method by reflection; getSurfaceControl uses the public getter from API 29 and the field on API
 * 26–28. sample() walks the timestamps from newest to oldest and writes into a caller-owned
 * FrameStatsRecord. lastFrameTimeNano carries the newest frame across calls, so each sample starts
 * where the previous one ended.
 */
package com.tencent.qqlive.tvkplayer.tools.surfacefps;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;
import android.view.WindowContentFrameStats;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class SurfaceFpsTracker {

    private final SurfaceView surfaceView;
    private long lastFrameTimeNano = 0;

    private Field surfaceControlField;
    private Method getContentFrameStatsMethod;
    private WindowContentFrameStats frameStats;

    public SurfaceFpsTracker(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            surfaceControlField = ReflectHelper.getDeclaredField(SurfaceView.class, "mSurfaceControl");
            if (surfaceControlField != null) {
                surfaceControlField.setAccessible(true);
            }

            getContentFrameStatsMethod = ReflectHelper.getDeclaredMethod(Class.forName("android.view.SurfaceControl"), "getContentFrameStats", new Class[]{WindowContentFrameStats.class});
            if (getContentFrameStatsMethod != null) {
                getContentFrameStatsMethod.setAccessible(true);
            }

            // Allocated once and refilled on every getFrameStats call, so its contents change with
            // the next sample.
            frameStats = (WindowContentFrameStats) ReflectHelper.newInstance(WindowContentFrameStats.class, new Class[]{}, new Object[]{});
        } catch (Exception e) {
            Log.e("TVKSurfaceFpsTracker", "TVKSurfaceFpsTracker init error ", e);
        }
    }

    private WindowContentFrameStats getFrameStats() {
        try {
            if (this.getContentFrameStatsMethod == null) {
                return null;
            }
            Object control = getSurfaceControl();
            if (control == null) {
                return null;
            }
            this.getContentFrameStatsMethod.invoke(control, frameStats);
            return frameStats;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fills out with the frame rate of the frames presented since the previous sample,
     * looking back at most maxIntervalMs when it is positive.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean sample(FrameStatsRecord out, int maxIntervalMs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || out == null) {
            return false;
        }
        WindowContentFrameStats stats = getFrameStats();
        if (stats == null) {
            return false;
        }

        int newFrameCount = 0;
        long timestampNano = 0;
        long lastPresentTimeNano = 0;
        long minFrameTimeNano = 0;
        // Holds whole milliseconds, as converted where it is updated.
        int maxFrameIntervalNano = 0;

        out.timestampMs = System.currentTimeMillis();
        for (int i = stats.getFrameCount() - 1; i >= 0; i--) {
            long presentTimeNano = stats.getFramePresentedTimeNano(i);
            // The first positive timestamp from the end is the newest frame; unset slots before it
            // are skipped, but a zero after it ends the scan.
            if (timestampNano == 0) {
                if (presentTimeNano <= 0) {
                    continue;
                }
                timestampNano = presentTimeNano;
                // Example: with maxIntervalMs = 1000 and the newest frame at 5,000,000,000 ns,
                // frames before 4,000,000,000 ns stop the scan. Taking the max with
                // lastFrameTimeNano also stops at the previous sample's newest frame, which is
                // still counted, so the gap leading out of it is included.
                minFrameTimeNano = maxIntervalMs > 0 ? presentTimeNano - TimeUnit.MILLISECONDS.toNanos(maxIntervalMs) : 0;
                minFrameTimeNano = Math.max(lastFrameTimeNano, minFrameTimeNano);
                lastFrameTimeNano = presentTimeNano;
            }
            if (presentTimeNano == 0 || presentTimeNano < minFrameTimeNano) {
                break;
            }
            long delta = lastPresentTimeNano > 0 ? lastPresentTimeNano - presentTimeNano : 0;
            // Each gap is truncated to whole milliseconds before it is compared.
            maxFrameIntervalNano = Math.max(maxFrameIntervalNano, (int) TimeUnit.NANOSECONDS.toMillis(delta));
            newFrameCount++;
            lastPresentTimeNano = presentTimeNano;
        }

        long durationMs = TimeUnit.NANOSECONDS.toMillis(timestampNano - lastPresentTimeNano);
        if (newFrameCount < 2) {
            out.fps = 0;
            out.durationMs = 0;
            out.maxFrameIntervalMs = 0;
            out.jankFps = 0;
        } else {
            // N counted frames bound N-1 intervals. Example: 31 frames spanning 500 ms give 30 /
            // 500 * 1000 = 60 fps, and a longest gap of 50 ms gives jankFps = 20.
            float duration = (newFrameCount - 1);
            out.fps = duration / durationMs * 1000;
            out.maxFrameIntervalMs = maxFrameIntervalNano;
            out.jankFps = 1000f / maxFrameIntervalNano;
            out.durationMs = durationMs;
        }
        return true;
    }

    private Object getSurfaceControl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return surfaceView.getSurfaceControl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.surfaceControlField != null) {
            try {
                return this.surfaceControlField.get(surfaceView);
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
