/*
 * Shows a dynamic logo over a video container, with the logo chosen by playback position.
 * setLogoInfo builds a LogoSlotGroup either from inline dynamics info or from JSON config. That
 * JSON is found by checksum in an in-memory map, then in LocalCache, then through ConfigFetcher.
 * Every slot gets a LogoImageView whose bitmap downloads asynchronously. setPosition turns the
 * position into a scene index and an in-scene time, and filters it through isValidTime. isVisible
 * then checks sizes and state and posts drawImageViews to the shared handler thread, which places
 * the visible slots' views in the container. The integer state field runs from 2001 through 2005,
 * and reset sets it to 2006, which blocks later drawing.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoCompat;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoItem;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoPosition;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoResource;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoSlotGroup;
import com.tencent.qqlive.tvkplayer.plugin.logo.utils.LogoConfigParser;
import com.tencent.qqlive.tvkplayer.plugin.logo.utils.LogoDownloadTask;
import com.tencent.qqlive.tvkplayer.thirdparties.LocalCache;
import com.tencent.qqlive.tvkplayer.tools.config.ConfigFetcher;
import com.tencent.qqlive.tvkplayer.tools.utils.DeviceInfo2;
import com.tencent.qqlive.tvkplayer.tools.utils.DisplayUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKDynamicsLogoInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dynamic Logo
 */
public class DynamicLogo implements LogoController
{
    /**
     * Only stores the arguments; state, cache and counters are already set by the instance
     * initializer at the bottom, which runs before this body.
     */
    public DynamicLogo(Context context, ViewGroup viewGroup, int containerId)
    {
        this.context = context;
        this.viewGroup = viewGroup;
        this.containerId = containerId;
    }

    @Override
    public void init()
    {
        // Restarts the wall clock that replaces the player position for groups whose state is 2.
        sceneIndex = 0;
        startTime = System.currentTimeMillis();
        // Surface creation touches views, so it runs on the handler thread; with isSupported
        // returning false the posted task creates nothing.
        HandlerThreadFactory.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                initSurface();
            }
        });
        // Set before the posted task runs, so canAddLogo accepts drawing right after init returns.
        state = 2002;
    }

    @Override
    public void reset()
    {
        TVKLogger.info("TVKPlayer", "TVKPlayer[TVKDynamicsLogo]reset,");
        // Set first so a drawImageViews task already posted sees 2006 and returns, and canAddLogo
        // refuses new draws.
        state = 2006;
        // Blocks the caller for up to 100 ms while the handler thread detaches views.
        removeAllViews();
        sceneIndex = 0;
        startTime = 0;
        // With no container, canAddLogo fails until attachTo supplies a new one.
        viewGroup = null;
    }

    /**
     * Synchronized like drawSurface and drawImageViews, so removeSurface reads the state those
     * methods set; 2004 means a surface frame is being drawn.
     */
    private synchronized boolean isSurfaceDrawState()
    {
        return state == 2004;
    }

    private void removeAllViews()
    {
        TVKLogger.info("TVKPlayer", "TVKPlayer[TVKDynamicsLogo]removeAllView,");
        // Detaching views runs on the handler thread while the caller waits on surfaceLock. The
        // task's notifyAll ends the wait early. If it fires before wait starts, the caller waits
        // the full 100 ms.
        HandlerThreadFactory.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                removeImageViews(imageViews);
                removeSurface();
                if (imageViews != null)
                {
                    imageViews.clear();
                }
                surfaceView = null;
                synchronized (surfaceLock)
                {
                    surfaceLock.notifyAll();
                }
            }
        });
        synchronized (surfaceLock)
        {
            try
            {
                surfaceLock.wait(100);
            }
            catch (InterruptedException e)
            {
                TVKLogger.error("TVKPlayer", e.toString());
            }
        }
    }

    private void removeSurface()
    {
        TVKLogger.info("TVKPlayer", "TVKPlayer[TVKDynamicsLogo]removeSurface,");
        // A surface in the middle of a draw (state 2004) is left attached to its parent.
        if (surfaceView != null && !isSurfaceDrawState() && surfaceView.getParent() != null)
        {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        surfaceView = null;
    }

    public void loadLogoConfig(LogoResource r)
    {
        // An empty checksum leaves the current logoConfig unchanged.
        if (TextUtils.isEmpty(r.checksum))
        {
            return;
        }
        // The key is url plus the checksum hash. A memory hit reuses the parsed group together
        // with the image views already downloaded into it.
        if (logoCache != null && logoCache.containsKey(r.url + DisplayUtils.hash(r.checksum)))
        {
            logoConfig = logoCache.get(r.url + DisplayUtils.hash(r.checksum));
            return;
        }
        try {
            String jsonStr = null;
            // Lookup order is disk cache text, then ConfigFetcher on a miss, whose result is
            // written back under the same key.
            LocalCache cache = LocalCache.get(context);
            if (cache != null)
            {
                jsonStr = cache.getAsString(r.url + DisplayUtils.hash(r.checksum));

                if (TextUtils.isEmpty(jsonStr))
                {
                    jsonStr = ConfigFetcher.fetch(r.checksum);
                    cache.put(r.url + DisplayUtils.hash(r.checksum), jsonStr);
                }
            }
            LogoSlotGroup logoSlotGroup = LogoConfigParser.parseLogoConfig(jsonStr);
            // Views are created and downloads started before caching, so a cached group already
            // carries its image views.
            downloadSceneImages(logoSlotGroup);
            // Only non-null groups are stored in memory.
            if (logoSlotGroup != null && logoCache != null && !logoCache.containsKey(
                    r.url + DisplayUtils.hash(r.checksum)))
            {
                logoCache.put(r.url + DisplayUtils.hash(r.checksum), logoSlotGroup);
            }
            // Assigned last, so any exception above leaves the previous logoConfig in place.
            logoConfig = logoSlotGroup;
        } catch (Exception e) {
            TVKLogger.info("TVKPlayer", "download logo ex:" + e.toString());
        }

    }

    /**
     * Group fields are reused later with other meanings: startTime is the scene period divisor,
     * height the number of periods before logos are removed, width the display type passed to
     * computePosition.
     */
    public void buildLogoConfig(LogoResource r)
    {
        LogoSlotGroup logoSlotGroup = new LogoSlotGroup();
        logoSlotGroup.startTime = r.dynamicsInfo.getStartTime();
        logoSlotGroup.endTime = r.dynamicsInfo.getEndTime();
        logoSlotGroup.state = r.dynamicsInfo.getState();
        logoSlotGroup.height = r.dynamicsInfo.getHeight();
        logoSlotGroup.width = r.dynamicsInfo.getWidth();
        // Each scene becomes one slot in the same order. Unlike loadLogoConfig, nothing is cached,
        // so every call creates new views and downloads.
        for (int i = 0; i < r.dynamicsInfo.getScenes().size(); i++)
        {
            TVKDynamicsLogoInfo.Scenes scenes = r.dynamicsInfo.getScenes().get(i);
            LogoItem logoItem = new LogoItem();
            logoItem.durationSec = scenes.getDurationSec();
            logoItem.startTimeSec = scenes.getStartTimeSec();
            logoItem.endTimeSec = scenes.getEndTimeSec();
            logoItem.offsetSec = scenes.getOffsetSec();
            logoItem.logoInfo = scenes.getLogoInfo();
            logoSlotGroup.slots.add(logoItem);
        }
        downloadSceneImages(logoSlotGroup);
        logoConfig = logoSlotGroup;
    }

    private void downloadSceneImages(final LogoSlotGroup logoSlotGroup)
    {
        if (logoSlotGroup == null)
        {
            TVKLogger.info("TVKPlayer", "downloadLogoImage dynamicsLogoInfo is null:");
            return;
        }
        for (int i = 0; i < logoSlotGroup.slots.size(); i++)
        {
            // The view is stored in the slot before the download starts, so drawing can place it
            // before its bitmap arrives.
            final LogoImageView imageView = new LogoImageView(context);
            logoSlotGroup.slots.get(i).imageView = imageView;
            new LogoDownloadTask(context, new LogoDownloadTask.LogoDownloadListener()
            {
                @Override
                public void onLoaded(Bitmap bitmap)
                {
                    // Both the view's own bitmap field and its displayed image are set from the
                    // downloaded bitmap.
                    imageView.setBitmap(bitmap);
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onFailed(int e)
                {
                    TVKLogger.info("TVKPlayer", "downloadLogoImage exception:" + e);
                }
            }).execute(logoSlotGroup.slots.get(i).logoInfo.getUrl(),
                    logoSlotGroup.slots.get(i).logoInfo.getMd5(),
                    logoSlotGroup.slots.get(i).logoInfo.getFileName(),
                    String.valueOf(logoSlotGroup.slots.get(i).logoInfo.getId()));
        }
    }

    /**
     * Runs on the handler thread; synchronized with drawSurface and isSurfaceDrawState so state
     * and sceneIndex are changed under one lock.
     */
    private synchronized boolean drawImageViews(final LogoSlotGroup logoSlotGroup, long playPosition)
    {
        if (logoSlotGroup == null)
        {
            return false;
        }
        final ArrayList<LogoItem> logoItems = logoSlotGroup.slots;
        if (logoItems == null || logoItems.size() <= 0)
        {
            return false;
        }
        try
        {
            // Group state 2 ignores the player and uses milliseconds elapsed since init or hide.
            if (logoSlotGroup.state == 2)
            {
                playPosition = System.currentTimeMillis() - startTime;
            }
            // End check: with startTime 4000 and height 2, any position above 8010 detaches all
            // slot views and returns without touching state.
            if (logoSlotGroup.height != 0 && playPosition > 10
                    + logoSlotGroup.startTime * logoSlotGroup.height)
            {
                for (int i = 0; i < logoItems.size(); i++)
                {
                    View view = logoItems.get(i).imageView;
                    if (view.getParent() != null)
                    {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
                return true;
            }
            // Position 9500 with startTime 4000 gives index 2 and now 1500, the time inside the
            // current period.
            long now = playPosition % logoSlotGroup.startTime;
            int index = (int) (playPosition / logoSlotGroup.startTime);
            sceneIndex = index;
            ArrayList<LogoPosition> list = buildScenes(logoItems, index, now,
                    logoSlotGroup.width);
            // Attaches only the slots whose window contains now.
            LogoConfigParser.addImageViews(list, viewGroup);
            drawWidth = viewGroup.getWidth();
            drawHeight = viewGroup.getHeight();
            sceneWidth = videoWidth;
            sceneHeight = videoHeight;
            // Remembered so removeImageViews can later detach exactly these views.
            imageViews = list;
        }
        catch (Exception e)
        {
            TVKLogger.error("TVKPlayer", "logoShowImageview: Exception" + e.toString());
        }
        catch (OutOfMemoryError e)
        {
            TVKLogger.error("TVKPlayer", "logoShowImageview: OutOfMemoryError" + e.toString());
        }
        // Reached even after a caught exception, so state still becomes 2005.
        state = 2005;
        TVKLogger.info("TVKPlayer", "logoShowImageView, done ");
        return true;
    }

    /**
     * The width and height arguments only appear in the log; the checks use the videoWidth and
     * videoHeight fields.
     */
    private boolean canAddLogo(int width, int height)
    {
        if (viewGroup != null && videoWidth > 0 && videoHeight > 0
                && viewGroup.getHeight() > 0 && viewGroup.getWidth() > 0)
        {
            if (logoConfig == null)
            {
                TVKLogger.error("TVKPlayer", "addLogo, mLogoRList invalid");
                return false;
            }
            int i = state;
            // 2001 (created, not yet initialized) and 2006 (reset) block drawing.
            if (i != 2006 && i != 2001)
            {
                // On API 18, a container at least as tall as it is wide is refused.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 && viewGroup.getHeight() >= viewGroup.getWidth())
                {
                    TVKLogger.error("TVKPlayer", "width <= height");
                    return false;
                }
                return true;
            }
            TVKLogger.error("TVKPlayer", "addLogo, state error: " + state);
            return false;
        }
        TVKLogger.error("TVKPlayer",
                "addLogo, size invalid debug, viewGroup:" + ((viewGroup == null) ? "true"
                        : "false") + ", videoW:" + width + ", videoH" + height
                        + ", viewGroup.getHeight():" + ((viewGroup != null)
                        ? viewGroup.getHeight() : -1)
                        + ", viewGroup.getWidth():" + ((viewGroup != null)
                        ? viewGroup.getWidth() : -1));
        TVKLogger.error("TVKPlayer", "addLogo, size invalid");
        return false;
    }

    // Surface drawing is switched off; logos are always shown through image views
    private boolean isSupported()
    {
        return false;
    }

    private void initSurface()
    {
        // Creates the surface at most once; setVideoParams is called before the view joins the
        // container.
        if (isSupported() && surfaceView == null)
        {
            try
            {
                surfaceView = new LogoSurfaceView(context);
                TVKLogger.info("TVKPlayer", "initview ");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // The surface fills the container, centred.
                params.gravity = Gravity.CENTER;
                surfaceView.setVideoParams(videoWidth, videoHeight, rotation);
                viewGroup.addView(surfaceView, params);
            }
            catch (Exception e)
            {
                TVKLogger.info("TVKPlayer", "init view error:" + e.toString());
            }
        }
    }

    private synchronized boolean drawSurface(final LogoSlotGroup logoSlotGroup, long playPosition)
    {
        if (state == 2006)
        {
            return false;
        }
        if (surfaceView == null || !surfaceView.isSurfaceReady()
                || viewGroup == null || logoSlotGroup == null)
        {
            return false;
        }
        ArrayList<LogoItem> logoItems = logoSlotGroup.slots;
        if (logoItems == null || logoItems.size() <= 0)
        {
            return false;
        }
        // On API 18 a square container reports success without drawing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 && viewGroup.getWidth() == viewGroup.getHeight())
        {
            return true;
        }
        try
        {
            if (logoSlotGroup.state == 2)
            {
                playPosition = System.currentTimeMillis() - startTime;
            }
            long now = playPosition % logoSlotGroup.startTime;
            int index = (int) (playPosition / logoSlotGroup.startTime);
            sceneIndex = index;
            // Marks the surface as busy so removeSurface will not detach it mid-frame.
            state = 2004;
            Canvas canvas;
            // LogoCompat decides between a hardware-accelerated and a software canvas.
            if (LogoCompat.useHardwareCanvas(context))
            {
                canvas = surfaceView.getHolder().lockHardwareCanvas();
                TVKLogger.info("TVKPlayer", "logoShowSurface, lockHardwareCanvas ");
            }
            else
            {
                canvas = surfaceView.getHolder().lockCanvas();
            }
            if (canvas == null)
            {
                return false;
            }
            // Past startTime times height the canvas is cleared and posted empty, hiding the logo.
            if (logoSlotGroup.height != 0
                    && playPosition > logoSlotGroup.startTime * logoSlotGroup.height)
            {
                LogoConfigParser.clearCanvas(canvas);
                surfaceView.getHolder().unlockCanvasAndPost(canvas);
                return true;
            }
            ArrayList<LogoPosition> list = buildScenes(logoItems, index, now,
                    logoSlotGroup.width);
            // Logos are drawn at positions computed against the surface size.
            LogoConfigParser.drawLogos(canvas, surfaceView.getWidth(), surfaceView.getHeight(), list);
            surfaceView.getHolder().unlockCanvasAndPost(canvas);
            drawWidth = viewGroup.getWidth();
            drawHeight = viewGroup.getHeight();
            sceneWidth = videoWidth;
            sceneHeight = videoHeight;
        }
        catch (Throwable e)
        {
            TVKLogger.info("TVKPlayer", e.toString());
        }
        state = 2005;
        TVKLogger.info("TVKPlayer", "logoShowSurface, done surface=" + surfaceView);
        return true;
    }

    /**
     * playPosition here is the in-period time. Each item's scene window must hold the index, or
     * its durationSec must be 0. The time must also lie within 1000 of the item's start or end.
     * With startTimeSec 2000 and endTimeSec 6000, times 1500 and 6800 give true and 4000 gives
     * false.
     */
    private boolean isValidTime(ArrayList<LogoItem> items, int currentSceneIndex,
            long playPosition)
    {
        boolean result = false;

        try
        {
            // Any matching item makes the result true; later items cannot reset it.
            for (int i = 0; i < items.size(); i++)
            {
                if (((currentSceneIndex >= items.get(i).offsetSec
                        && currentSceneIndex < items.get(i).durationSec)
                        || items.get(i).durationSec == 0) && playPosition >= items.get(
                        i).startTimeSec - 1000 && playPosition <= items.get(i).endTimeSec
                        + 1000)
                {
                    if (playPosition <= items.get(i).startTimeSec
                            + 1000 || playPosition >= items.get(i).endTimeSec
                            - 1000)
                    {
                        result = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // An exception ends the scan, keeping whatever result was reached so far.
            TVKLogger.info("TVKPlayer", "isValidTime");
        }
        return result;
    }

    private ArrayList<LogoPosition> buildScenes(ArrayList<LogoItem> items,
            int currentSceneIndex, long playPosition, int displayType)
    {
        ArrayList<LogoPosition> list = new ArrayList<LogoPosition>();
        for (int i = 0; i < items.size(); i++)
        {
            // Stricter than isValidTime: the in-period time must lie strictly between startTimeSec
            // and endTimeSec, with no 1000 margin.
            if (((currentSceneIndex >= items.get(i).offsetSec
                    && currentSceneIndex < items.get(i).durationSec)
                    || items.get(i).durationSec == 0) && items.get(i).startTimeSec < playPosition
                    && items.get(i).endTimeSec > playPosition)
            {
                // Positions use the surface size when a surface exists, else the container size,
                // plus the video size and rotation.
                LogoPosition position = LogoConfigParser.computePosition(items.get(i).logoInfo,
                        rotation, surfaceView != null ? surfaceView.getWidth() : viewGroup.getWidth(),
                        surfaceView != null ? surfaceView.getHeight() : viewGroup.getHeight(), videoWidth,
                        videoHeight, displayType);
                // Items without a computable position are left out of the list.
                if (position != null)
                {
                    position.view = items.get(i).imageView;
                    list.add(position);
                }
            }
        }
        return list;
    }

    /**
     * Inline dynamics info is converted directly; otherwise the config is loaded by checksum,
     * which may run ConfigFetcher on the calling thread.
     */
    @Override
    public void setLogoInfo(LogoResource r)
    {
        if (r == null)
        {
            logoConfig = null;
            return;
        }
        if (r.dynamicsInfo != null)
        {
            buildLogoConfig(r);
        }
        else
        {
            loadLogoConfig(r);
        }
    }

    @Override
    public void attachTo(ViewGroup viewGroup)
    {
        // The new container is stored at once. Detaching views from the old one happens later on
        // the handler thread.
        this.viewGroup = viewGroup;
        HandlerThreadFactory.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                removeImageViews(imageViews);
                removeSurface();
                if (surfaceView == null)
                {
                    initSurface();
                }
            }
        });
    }

    @Override
    public void setVideoSize(int width, int height)
    {
        // Stored immediately because canAddLogo and computePosition read these fields.
        videoWidth = width;
        videoHeight = height;
        if (surfaceView != null)
        {
            HandlerThreadFactory.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Checked again because reset may clear the surface before the posted task
                    // runs.
                    if (surfaceView != null)
                    {
                        surfaceView.setVideoParams(videoWidth, videoHeight, rotation);
                    }
                }
            });
        }
    }

    @Override
    public boolean isVisible()
    {
        boolean result = true;
        // Drawing happens as a side effect; false means the checks failed and nothing was drawn.
        if (!canAddLogo(videoWidth, videoHeight))
        {
            return false;
        }
        // Marks that drawing was requested; the draw methods later move it to 2004 or 2005.
        state = 2003;
        try
        {
            if (isSupported())
            {
                result = drawSurface(logoConfig, playPosition);
                // One device model gets a second surface draw.
                if ("Redmi Note 8 Pro".equals(DeviceInfo2.getDeviceModel()))
                {
                    result = drawSurface(logoConfig, playPosition);
                }
            }
            else
            {
                // The image-view path returns true at once; drawImageViews's result is not passed
                // back.
                HandlerThreadFactory.getInstance().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            TVKLogger.error("TVKPlayer", "logoShowImageView," + this);
                            // reset may have run between posting and running, so state is checked
                            // again.
                            if (state == 2006)
                            {
                                TVKLogger.error("TVKPlayer", "logoShowImageView,state=" + state);
                                return;
                            }
                            drawImageViews(logoConfig, playPosition);
                        }
                        catch (Exception e)
                        {
                            TVKLogger.error("TVKPlayer",
                                    "logoShowImageView," + e.toString());
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            TVKLogger.error("TVKPlayer", "draw," + e.toString());
        }
        return result;
    }

    @Override
    public void setScaleMode(int rotation)
    {
        // Stored for computePosition and for the surface's video parameters.
        this.rotation = rotation;
        if (surfaceView != null)
        {
            HandlerThreadFactory.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (surfaceView != null)
                    {
                        surfaceView.setVideoParams(videoWidth, videoHeight, DynamicLogo.this.rotation);
                    }
                }
            });
        }
    }

    @Override
    public void hide()
    {
        // Restarts the wall clock, so a state-2 group begins again from scene 0 on the next
        // update.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void release()
    {

    }

    /**
     * Only detaches views from their parents; the caller decides whether to clear the list.
     */
    private void removeImageViews(ArrayList<LogoPosition> imageViews)
    {
        TVKLogger.info("TVKPlayer", "TVKPlayer[TVKDynamicsLogo]removeImageView,");
        if (imageViews == null)
        {
            return;
        }
        try
        {
            for (int i = 0; i < imageViews.size(); i++)
            {
                View view = imageViews.get(i).view;
                // A view with no parent is skipped, so calling this twice is harmless.
                if (view.getParent() != null)
                {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }
        catch (Exception e)
        {
            TVKLogger.error("TVKPlayer", "TVKPlayer[TVKDynamicsLogo]" + e.toString());
        }
        catch (OutOfMemoryError e)
        {
            TVKLogger.error("TVKPlayer", "TVKPlayer[TVKDynamicsLogo]" + e.toString());
        }
    }

    @Override
    public void setPosition(long playPosition)
    {
        // The raw position is kept for isVisible; the local copy may be replaced by wall time
        // below.
        this.playPosition = playPosition;
        LogoSlotGroup logoSlotGroup = logoConfig;
        if (logoSlotGroup == null)
        {
            return;
        }
        if (logoSlotGroup.state == 2)
        {
            playPosition = System.currentTimeMillis() - startTime;
        }
        // Same split as in the draw methods: position 9500 with startTime 4000 gives scene 2 at
        // 1500.
        long now = playPosition % logoSlotGroup.startTime;
        int currentSceneIndex = (int) (playPosition / logoSlotGroup.startTime);
        sceneIndex = currentSceneIndex;
        ArrayList<LogoItem> logoItems = logoSlotGroup.slots;
        // A group with no slots skips the time filter and goes straight to isVisible.
        if (logoItems != null && logoItems.size() > 0)
        {
            boolean isValidTime = isValidTime(logoItems, currentSceneIndex, now);
            if (!isValidTime)
            {
                // Between item boundaries nothing is redrawn; only positions near a start or end
                // trigger drawing.
                return;
            }
        }
        isVisible();
    }

    private Context context;

    private int videoWidth;
    private int videoHeight;
    /**
     * Sizes recorded after each successful draw.
     */
    private int sceneWidth;
    private int sceneHeight;
    private int drawWidth;
    private int drawHeight;
    private int rotation;
    // 2001 created, 2002 initialized, 2003 drawing requested, 2004 drawing surface, 2005 drawn, 2006 reset
    private int state;
    private int containerId;
    private ViewGroup viewGroup;
    private LogoSlotGroup logoConfig;
    /**
     * Positions whose views were last placed in the container.
     */
    private ArrayList<LogoPosition> imageViews = null;
    private LogoSurfaceView surfaceView = null;
    private int sceneIndex;
    /**
     * Wall-clock base for state-2 groups, set by init and hide and zeroed by reset.
     */
    private long startTime;
    /**
     * Last raw position from setPosition, reread by isVisible and the posted draw task.
     */
    private long playPosition;
    /**
     * Used only for the wait and notify between removeAllViews and its posted task.
     */
    private Object surfaceLock = new Object();
    /**
     * Parsed configs keyed by url plus checksum hash; the code here only adds entries.
     */
    private HashMap<String, LogoSlotGroup> logoCache;


    {
        // Runs before the constructor body, so canAddLogo rejects drawing until init sets 2002.
        state = 2001;
        logoCache = new HashMap<String, LogoSlotGroup>();
        sceneIndex = 0;
        startTime = 0;
        playPosition = 0;
    }
}
