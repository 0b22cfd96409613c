/*
 * Collects runtime diagnostics and shows them in an overlay view placed inside a player container.
 * Public methods can be called from any thread, and each posts its view work to the main thread
 * through HandlerThreadFactory, so the overlay is created, attached, moved and updated there.
 * updateInfo gathers CPU, memory and surface frame statistics on the calling thread before it
 * posts. Frame records go into a bounded buffer that recycles the oldest one. The surface tracker
 * is cached for each container and is cleared when setContainer swaps containers.
 */
package com.tencent.qqlive.tvkplayer.plugin.debuginfo;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.DefinitionItem;
import com.tencent.qqlive.tvkplayer.plugin.debuginfo.ui.TVKDebugInfoView;
import com.tencent.qqlive.tvkplayer.tools.surfacefps.FrameStatsRecord;
import com.tencent.qqlive.tvkplayer.tools.surfacefps.SurfaceFpsTracker;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUsage;
import com.tencent.qqlive.tvkplayer.tools.utils.DeviceInfo2;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.TVKVideoView;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>诊断信息管理类(DebugInfoManager)</p>
 * <p>主要功能：
 * 1、展示诊断信息的UI；
 * 2、收集诊断信息；
 */
public class DebugInfoManager {
    private static final String TAG = "TVKDebugInfoMgr";
    private final Context context;
    private TVKDebugInfoView debugView;
    private SurfaceFpsTracker fpsCollector;
    private ViewGroup container;
    private final CpuUsage cpuMonitor = new CpuUsage();
    /**
     * Keeps at most 40 frame-statistics records for the overlay, and pooled records evicted from
     * it are recycled.
     */
    private final FpsSampleBuffer fpsBuffer = new FpsSampleBuffer(40);


    /**
     * The view is created later, in a post to the main thread, so debugView stays null until that
     * post runs. addView, removeDebugView and the info-setting methods check for null and return.
     */
    public DebugInfoManager(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        initView();
    }

    private void initView() {
        HandlerThreadFactory.getInstance().postToMainThread(this::createView);
    }

    /**
     * Moves the overlay into the last child slot, which ViewGroup draws above its other children.
     * This happens only while the overlay still belongs to the current container; if it is already
     * last, nothing changes.
     */
    private void ensureViewOnTop() {
        if (debugView != null && debugView.getParent() == container) {
            View lastView = container.getChildAt(container.getChildCount() - 1);
            if (lastView != debugView) {
                container.removeView(debugView);
                container.addView(debugView);
                TVKLogger.info(TAG, "ensureDebugViewOnTop , viewGroup  child count: " + container.getChildCount());
            }
        }
    }

    /**
     * Attaches the overlay at full size only when it has no parent, so repeated show calls never
     * add it twice. It then schedules a check one second later.
     */
    private void addView() {
        if (debugView != null && debugView.getParent() == null) {
            container.addView(debugView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TVKLogger.info(TAG, "view added, viewGroup child count: " + container.getChildCount());

            scheduleEnsureOnTop();
        }
    }

    private void removeDebugView() {
        if (debugView != null && debugView.getParent() != null) {
            container.removeView(debugView);
        }
    }

    private void createView() {
        if (null == debugView) {
            debugView = new TVKDebugInfoView(context);
        }
    }

    /**
     * usagePercent is read before snapshot is called. rss is divided by 1024, while availMem is
     * printed as returned. For example, usage 0.253, rss 204800 and availMem 1500 give "cpu:25%,
     * rss:200M, availMem:1500M".
     */
    private String formatPerfInfo() {
        float usagePercent = cpuMonitor.usagePercent();
        cpuMonitor.snapshot();
        long availMem = DeviceInfo2.getAvailMemory(context);
        long rss = DeviceInfo2.getProcessRss();

        return String.format("cpu:%.0f%%, rss:%dM, availMem:%dM",
                (usagePercent * 100), (rss / 1024), availMem);
    }

    /**
     * Returns null when no tracker exists or sampling fails, and on failure the pooled record is
     * recycled here. On success the record passes to the caller, and updateInfo hands it to
     * fpsBuffer.
     */
    private FrameStatsRecord sampleSurfaceFps() {
        SurfaceFpsTracker collector = findSurfaceFpsCollector();
        if (collector == null) {
            return null;
        }

        FrameStatsRecord fps = FrameStatsRecord.obtain();
        if (collector.sample(fps, 1000)) {
            return fps;
        } else {
            fps.recycle();
            return null;
        }
    }

    public void show() {
        HandlerThreadFactory.getInstance().postToMainThread(this::addView);
    }

    public void hide() {
        HandlerThreadFactory.getInstance().postToMainThread(this::removeDebugView);
    }

    /**
     * Sampling runs on the calling thread and only the view update is posted. fpsBuffer is filled
     * and read only inside that main-thread runnable. When no frame record is obtained, only the
     * performance text changes.
     */
    public void updateInfo() {
        String prefInfo = formatPerfInfo();
        FrameStatsRecord fpsStat = sampleSurfaceFps();
        HandlerThreadFactory.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                debugView.setPrefInfo(prefInfo);
                if (fpsStat != null) {
                    fpsBuffer.addSample(fpsStat);
                    debugView.setSurfaceFps(fpsBuffer.getSamples());
                }
            }
        });
    }

    /**
     * Stores the new container even when the overlay does not exist yet. Otherwise it detaches the
     * overlay from any parent and attaches it to the new container. Clearing fpsCollector makes
     * the next sample build a tracker from the new container's display view.
     */
    private synchronized void replaceContainer(ViewGroup container) {
        this.container = container;
        if (debugView == null) {
            return;
        }
        if (debugView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) debugView.getParent();
            parent.removeView(debugView);
        }

        this.container.addView(debugView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.fpsCollector = null;   // reset
    }

    public void setContainer(ViewGroup container) {
        HandlerThreadFactory.getInstance().postToMainThread(() -> replaceContainer(container));
    }

    private void updateVideoInfo(TVKNetVideoInfo videoInfo) {
        if (debugView == null) {
            return;
        }
        debugView.setVid(videoInfo.getVid());

        final TVKNetVideoInfo.DefnInfo curDefinition = videoInfo.getCurDefinition();
        // -1 is shown when the info has no current definition.
        int fmtId = -1;
        if (curDefinition != null) {
            fmtId = curDefinition.getDefnId();
        }

        debugView.setFormatIdInfo(fmtId);
    }

    public void reportFrame(long timeMs, float fps) {
        HandlerThreadFactory.getInstance().postToMainThread(() -> applyFrameStats(timeMs, fps));
    }

    /**
     * Caches the tracker after the first success. A tracker is built only for a TVKVideoView whose
     * current display view is a SurfaceView; otherwise the method returns null and checks again on
     * the next call.
     */
    private synchronized SurfaceFpsTracker findSurfaceFpsCollector() {
        if (fpsCollector != null) {
            return fpsCollector;
        }
        // 目前只处理了TVKVideoView
        if (!(container instanceof TVKVideoView)) {
            return null;
        }


        View displayView = ((TVKVideoView) container).getCurrentDisplayView();   // 播放器持有的View
        if (!(displayView instanceof SurfaceView)) {
            return null;
        }
        fpsCollector = new SurfaceFpsTracker((SurfaceView) displayView);

        return fpsCollector;
    }

    /**
     * 展示播放器类型
     */
    public void setPlayerType(DefinitionItem definitionItem) {
        if (definitionItem == null) {
            return;
        }
        String playerType = "unknown";
        // Code 1 shows "system", 2 shows "self" and 3 shows "self_soft"; any other code keeps
        // "unknown".
        switch (definitionItem.code) {
            case 1:
                playerType = "system";
                break;
            case 2:
                playerType = "self";
                break;
            case 3:
                playerType = "self_soft";
            default:
                break;
        }

        String finalPlayerType = playerType;
        HandlerThreadFactory.getInstance().postToMainThread(() -> showPlayerType(finalPlayerType));

    }

    private void showPlayerType(final String playerType) {
        if (this.debugView == null) {
            return;
        }
        debugView.setPlayerTypeInfo(playerType);
    }

    /**
     * 设置视频信息
     */
    public void setVideoInfo(TVKNetVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        HandlerThreadFactory.getInstance().postToMainThread(() -> updateVideoInfo(videoInfo));
    }

    private void applyFrameStats(long timeMs, float fps) {
        if (debugView == null) {
            return;
        }
        debugView.setDecodeInfo(timeMs, fps);
    }

    /**
     * Views attached to the container during this one-second delay end up below the overlay once
     * it is moved to the top.
     */
    private void scheduleEnsureOnTop() {
        HandlerThreadFactory.getInstance().postToMainThreadDelayed(() -> ensureViewOnTop(), 1000);  // 这里最后统一替换到最前面
    }


    /**
     * FIFO buffer of fixed capacity; a capacity of 0 or less is rejected. With capacity 40, the
     * 41st addSample makes the size 41, then removes and recycles the oldest record, which leaves
     * 40.
     */
    private static class FpsSampleBuffer {
        private LinkedList<FrameStatsRecord> samples;
        private final int capacity;

        private FpsSampleBuffer(int capacity) {
            if (capacity <= 0) {
                throw new IllegalArgumentException("buffer size <=0");
            }
            this.capacity = capacity;
            samples = new LinkedList<>();
        }

        public void addSample(FrameStatsRecord fps) {
            samples.addLast(fps);
            if (samples.size() > capacity) {
                FrameStatsRecord first = samples.removeFirst();
                if (first != null) {
                    first.recycle();
                }
            }
        }

        public List<FrameStatsRecord> getSamples() {
            return samples;
        }
    }

}
