/*
 * Places static logo images over a video container. When the container's current display view is a
 * SurfaceView and displayMode is not 1, the logos are drawn onto a dedicated SurfaceView;
 * otherwise one image view per logo is added to the container. setLogoInfo starts one background
 * download per logo and files the resulting bindings under their definition. isVisible later picks
 * the bindings that match the video size, computes their positions and renders them. View
 * creation, removal and image-view placement are posted to a shared handler thread, while surface
 * drawing runs on the caller's thread; the state code, the sizes cached after the last render and
 * the definition-keyed logo map decide whether a new render is attempted.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoBinding;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoCompat;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoPosition;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoResource;
import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoSet;
import com.tencent.qqlive.tvkplayer.plugin.logo.utils.LogoConfigParser;
import com.tencent.qqlive.tvkplayer.plugin.logo.utils.LogoDownloadTask;
import com.tencent.qqlive.tvkplayer.tools.utils.DeviceInfo2;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.view.DisplayViewProvider;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StaticLogoManager implements LogoController {
    // 2001 created, 2002 initialized, 2003 preparing, 2004 drawing, 2005 drawn, 2006 reset
    private int state;
    private Context context;
    /**
     * Scale mode passed to layout computation and to the surface view; set by setScaleMode and
     * zeroed by reset.
     */
    private int logoPosition = 0;
    /**
     * Container size recorded after the last successful render; canAddLogo refuses a render when
     * the container size and its w and h arguments all match the cached values.
     */
    private int cachedContainerWidth = 0;
    private int cachedContainerHeight = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Hold the video size from the last successful render; zeroing them makes the next canAddLogo
     * comparison differ (it requires positive video sizes), so a retry goes through.
     */
    private int cachedLogoWidth = 0;
    private int cachedLogoHeight = 0;
    /**
     * Positions of the logos last placed as image views; cleared during removeLogoView's teardown.
     */
    private ArrayList<LogoPosition> logoLayouts = null;
    private LogoSurfaceView logoView = null;
    /**
     * Logo sets keyed by definition; only a download with a non-empty definition and at least one
     * logo is stored here, and canAddLogo requires at least one entry.
     */
    private HashMap<String, LogoSet> logoGroups = new HashMap();
    /**
     * Monitor used only by removeLogoView, so the caller can wait for the posted cleanup.
     */
    private Object lock = new Object();
    /**
     * Bindings from the most recent accepted download, used when no set in logoGroups fits the
     * video size; set to null when setLogoInfo receives null.
     */
    private ArrayList<LogoBinding> logoEntries = new ArrayList();
    private ViewGroup container;
    /**
     * Compared with 1 in needsSurfaceDraw; the value 1 forces the image-view path.
     */
    private int displayMode;

    public StaticLogoManager(Context context, ViewGroup container, int displayMode) {
        // 2001 is treated by canAddLogo and showLogoImageView as not yet usable until init moves
        // the state to 2002.
        this.state = 2001;
        this.context = context;
        this.container = container;
        this.displayMode = displayMode;
    }

    @Override
    public synchronized void init() {
        // The surface view is built on the handler thread; state becomes 2002 at once, whether or
        // not that runnable has run yet.
        HandlerThreadFactory.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (StaticLogoManager.this.logoView == null) {
                    StaticLogoManager.this.initView();
                }

            }
        });
        this.state = 2002;
    }

    @Override
    public void reset() {
        TVKLogger.info("TVKPlayer", "TVKPlayer[TVKStaticLogo]reset,");
        // canAddLogo refuses every render while the state stays 2006; init is what sets a usable
        // state again.
        this.state = 2006;
        this.logoPosition = 0;
        this.removeLogoView();
        // The container is dropped only after removeLogoView's wait, which lasts at most 100 ms.
        this.container = null;
    }

    /**
     * Runs on the handler thread. Only the surface path needs a view of its own, so the image-view
     * path creates nothing here; the new view fills the container, is centred, and gets the
     * current video size and scale mode before being attached.
     */
    private void initView() {
        if (this.needsSurfaceDraw()) {
            try {
                this.logoView = new LogoSurfaceView(this.context);
                TVKLogger.info("TVKPlayer", "initview");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                this.logoView.setVideoParams(videoWidth, videoHeight, logoPosition);
                this.container.addView(this.logoView, params);
            } catch (Exception e) {
                TVKLogger.warn("TVKPlayer", "initview," + e.toString());
            }
        }

    }

    /**
     * Synchronized read of state; 2004 means a draw is in progress, and removeSurface keeps the
     * view while this holds.
     */
    private synchronized boolean isRendering() {
        return this.state == 2004;
    }

    /**
     * True only when the container implements DisplayViewProvider, its current display view is a
     * SurfaceView and displayMode is not 1; a container of another type throws ClassCastException,
     * which is logged and yields false, so the image-view path is chosen.
     */
    private boolean needsSurfaceDraw() {
        try {
            if (this.container != null && ((DisplayViewProvider) this.container).getCurrentDisplayView() != null && ((DisplayViewProvider) this.container).getCurrentDisplayView() instanceof SurfaceView && this.displayMode != 1) {
                return true;
            }
        } catch (ClassCastException e) {
            TVKLogger.info("TVKPlayer", "isNeedDrawOnSurface,exception:" + e.toString());
        } catch (Exception e) {
            TVKLogger.info("TVKPlayer", "isNeedDrawOnSurface,exception:" + e.toString());
        }

        return false;
    }

    @Override
    public void setLogoInfo(LogoResource logoResource) {
        // Downloads start right away; nothing is rendered until isVisible is called.
        this.downloadLogo(logoResource);
    }

    /**
     * Runs on the handler thread, posted by isVisible. It first detaches any surface view and
     * earlier image views so logos are not shown twice, then lays out the chosen bindings against
     * the container's current size and adds their views.
     */
    private synchronized boolean showLogoImageView() {
        try {
            if (this.logoView != null && this.logoView.getParent() != null) {
                ((ViewGroup) this.logoView.getParent()).removeView(this.logoView);
            }

            this.removeImageViews();
        } catch (Exception e) {
            TVKLogger.info("TVKPlayer", e.getMessage());
        }

        // selectLogoBindings returns null when no stored set fits this video size; the latest
        // download is used instead.
        ArrayList<LogoBinding> logoLists = LogoConfigParser.selectLogoBindings(this.logoGroups, this.videoWidth, this.videoHeight);
        if (logoLists == null) {
            logoLists = this.logoEntries;
        }

        ArrayList<LogoPosition> logoLayouts = LogoConfigParser.computeLogoPositions(this.container.getWidth(), this.container.getHeight(), this.videoWidth, this.videoHeight, this.logoPosition, logoLists);
        // For a created (2001) or reset (2006) manager the layout is computed but nothing is
        // added; the method still ends in state 2005 and returns true.
        if (this.state != 2006 && this.state != 2001) {
            this.state = 2004;

            try {
                // A false result from addLogoViews leaves the cache untouched, so a later call
                // with the same sizes can retry.
                if (!LogoConfigParser.addLogoViews(logoLayouts, this.container)) {
                    this.state = 2005;
                    return false;
                }

                // Example: after a render with container 1920x1080 and video 1280x720,
                // canAddLogo(1280, 720) with the container unchanged returns false.
                this.cachedContainerWidth = this.container.getWidth();
                this.cachedContainerHeight = this.container.getHeight();
                this.cachedLogoWidth = this.videoWidth;
                this.cachedLogoHeight = this.videoHeight;
                this.logoLayouts = logoLayouts;
            } catch (Exception e) {
                TVKLogger.error("TVKPlayer", e.getMessage());
            } catch (OutOfMemoryError e) {
                TVKLogger.error("TVKPlayer", e.getMessage());
            }
        }

        this.state = 2005;
        TVKLogger.info("TVKPlayer", "logoShowImageView, done ");
        return true;
    }

    /**
     * Draws on the caller's thread straight onto the surface view's canvas, while image views are
     * removed in parallel on the handler thread so that only the surface shows logos. Returns
     * false when the surface is not ready, the view is missing, the manager was reset, or drawing
     * fails or throws.
     */
    private boolean showLogoSurface() {
        ArrayList<LogoPosition> logoLayouts = this.computeLogoLayouts(this.logoEntries);
        // On API 18 a square container is skipped with a true result; zeroing the cached video
        // size stops the next canAddLogo check from counting as a repeat.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 && this.container.getWidth() == this.container.getHeight()) {
            this.cachedLogoWidth = 0;
            this.cachedLogoHeight = 0;
            return true;
        } else {
            HandlerThreadFactory.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        StaticLogoManager.this.removeImageViews();
                    } catch (Exception e) {
                        TVKLogger.warn("TVKPlayer", "logoShowSurface" + e.toString());
                    }

                }
            });
            if (this.logoView != null && this.logoView.isSurfaceReady() && this.state != 2006) {
                Canvas canvas = null;

                try {
                    this.state = 2004;
                    // LogoCompat chooses between a hardware-accelerated canvas and the software
                    // lockCanvas.
                    if (LogoCompat.useHardwareCanvas(this.context)) {
                        canvas = this.logoView.getHolder().lockHardwareCanvas();
                        TVKLogger.info("TVKPlayer", "logoShowSurface, lockHardwareCanvas ");
                    } else {
                        canvas = this.logoView.getHolder().lockCanvas();
                    }

                    if (canvas != null) {
                        // The canvas is unlocked and posted before the draw result is checked, so
                        // the surface is released even when drawing fails; state 2005 then lets
                        // removeSurface detach the view again.
                        boolean drawResult = LogoConfigParser.drawLogos(canvas, this.logoView.getWidth(), this.logoView.getHeight(), logoLayouts);
                        this.logoView.getHolder().unlockCanvasAndPost(canvas);
                        this.state = 2005;
                        // A null layout list still posts the canvas and counts as success, but the
                        // cached sizes are not updated.
                        if (logoLayouts == null) {
                            TVKLogger.info("TVKPlayer", "logoShowSurface, draw none=" + this.logoView);
                            return true;
                        }

                        if (!drawResult) {
                            return false;
                        }

                        this.cachedContainerWidth = this.container.getWidth();
                        this.cachedContainerHeight = this.container.getHeight();
                        this.cachedLogoWidth = this.videoWidth;
                        this.cachedLogoHeight = this.videoHeight;
                    }
                } catch (Throwable e) {
                    this.state = 2005;
                    TVKLogger.info("TVKPlayer", e.toString());
                    return false;
                }

                TVKLogger.info("TVKPlayer", "logoShowSurface, done surface=" + this.logoView);
                return true;
            } else {
                // Example: the surface is not ready with video 1280x720; the cache becomes 0x0, so
                // the next canAddLogo(1280, 720) no longer matches it and another attempt is
                // allowed.
                this.cachedLogoWidth = 0;
                this.cachedLogoHeight = 0;
                return false;
            }
        }
    }

    /**
     * Keeps the view while isRendering reports a draw (state 2004); otherwise it detaches the view
     * and forgets it, so initView can build a new one.
     */
    private void removeSurface() {
        TVKLogger.info("TVKPlayer", "TVKPlayer[TVKStaticLogo]removeSurface,");
        if (this.logoView != null && !this.isRendering()) {
            if (this.logoView.getParent() != null) {
                ((ViewGroup) this.logoView.getParent()).removeView(this.logoView);
            }

            this.logoView = null;
        }

    }

    /**
     * Walks every stored logo set and detaches its image views; bindings held only in logoEntries
     * are not part of this walk.
     */
    private void removeImageViews() {
        TVKLogger.info("TVKPlayer", "TVKPlayer[TVKStaticLogo]removeImageView,logo");
        if (this.logoGroups != null && this.logoGroups.size() > 0) {
            TVKLogger.info("TVKPlayer", "TVKPlayer[TVKStaticLogo]removeImageView,size=" + this.logoGroups.size());
            Iterator iterator = this.logoGroups.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, LogoSet> entry = (Map.Entry) iterator.next();
                LogoSet value = entry.getValue();
                if (value != null) {
                    this.removeLogoViews(value.bindings);
                }
            }

        }
    }

    /**
     * Detaches each binding's image view from whatever parent holds it; an exception ends the loop
     * and is only logged, so later views in the list stay attached.
     */
    private void removeLogoViews(ArrayList<LogoBinding> logo) {
        TVKLogger.info("TVKPlayer", "TVKPlayer[TVKStaticLogo]removeImageView,logo" + logo);
        if (logo != null) {
            try {
                for (int i = 0; i < logo.size(); ++i) {
                    View view = (View) logo.get(i).imageView;
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
            } catch (Exception e) {
                TVKLogger.warn("TVKPlayer", "TVKPlayer[TVKStaticLogo]" + e.toString());
            } catch (OutOfMemoryError e) {
                TVKLogger.warn("TVKPlayer", "TVKPlayer[TVKStaticLogo]" + e.toString());
            }
        }

    }

    /**
     * Posts the full teardown of surface, image views, layouts and logo sets to the handler
     * thread, then blocks the caller on lock for at most 100 ms. The runnable's notifyAll ends the
     * wait early, but a notify sent before the wait begins is not seen, so the caller may wait the
     * full 100 ms. An interruption is logged and ends the wait.
     */
    private void removeLogoView() {
        TVKLogger.info("TVKPlayer", "TVKPlayer[TVKStaticLogo]removeLogoView,");
        HandlerThreadFactory.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    StaticLogoManager.this.removeSurface();
                    StaticLogoManager.this.removeImageViews();
                    if (StaticLogoManager.this.logoLayouts != null) {
                        StaticLogoManager.this.logoLayouts.clear();
                    }
                    // logoView is nulled even when removeSurface kept it because a draw was in
                    // progress.
                    StaticLogoManager.this.logoView = null;
                    // Clearing the sets makes canAddLogo refuse renders until new logos are
                    // downloaded.
                    if (StaticLogoManager.this.logoGroups != null) {
                        StaticLogoManager.this.logoGroups.clear();
                    }
                } catch (Exception e) {
                    TVKLogger.error("TVKPlayer", e.getMessage());
                }

                // Notifying under the same monitor wakes the caller waiting in removeLogoView.
                synchronized (StaticLogoManager.this.lock) {
                    StaticLogoManager.this.lock.notifyAll();
                }
            }
        });
        // wait briefly for the posted cleanup to finish
        synchronized (this.lock) {
            try {
                this.lock.wait(100L);
            } catch (InterruptedException e) {
                TVKLogger.warn("TVKPlayer", e.toString());
            }

        }
    }

    /**
     * Builds one binding per logo info, each with a fresh image view and a background download
     * that sets its bitmap on that view when it arrives, so views can be laid out before their
     * bitmaps exist.
     */
    public void downloadLogo(LogoResource logoResource) {
        if (logoResource == null) {
            TVKLogger.error("TVKPlayer", "downloadLogo,info is null");
            this.logoEntries = null;
        } else {
            final String def = logoResource.definition;
            final int w = logoResource.width;
            final int h = logoResource.height;
            if (this.logoGroups == null) {
                this.logoGroups = new HashMap();
            }

            // A definition that is already stored is refused, leaving logoGroups and logoEntries
            // unchanged; an empty definition skips this check.
            if (!TextUtils.isEmpty(def) && this.logoGroups.containsKey(def)) {
                TVKLogger.error("TVKPlayer", "downloadLogo, def error, defn: " + def);
            } else {
                TVKLogger.info("TVKPlayer", "downloadLogo");
                ArrayList<LogoBinding> bindings = new ArrayList();
                ArrayList<TVKLogoInfo> infos = logoResource.logoInfos;

                for (int i = 0; i < infos.size(); ++i) {
                    LogoBinding binding = new LogoBinding();
                    final LogoImageView imageView = new LogoImageView(this.context);
                    binding.logoInfo = infos.get(i);
                    binding.imageView = imageView;
                    AsyncTask<String, Void, Bitmap> logoDownloadTask = new LogoDownloadTask(this.context, new LogoDownloadTask.LogoDownloadListener() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            imageView.setBitmap(bitmap);
                            imageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            TVKLogger.info("[TVKStaticLogo]", "logo download onFailure.");
                        }
                    });

                    try {
                        // Download arguments are passed by position: URL, MD5, file name, then the
                        // id as a string. The binding is kept even when starting the task fails,
                        // and its view then gets no bitmap from this task.
                        logoDownloadTask.execute(new String[]{infos.get(i).getUrl(), infos.get(i).getMd5(), infos.get(i).getFileName(), String.valueOf(infos.get(i).getId())});
                    } catch (OutOfMemoryError e) {
                        TVKLogger.printException("TVKPlayer", e);
                    } catch (Exception e) {
                        TVKLogger.printException("TVKPlayer", e);
                    }

                    bindings.add(binding);
                }

                // Only a non-empty definition with at least one logo creates a set; with an empty
                // definition the bindings live only in logoEntries, which canAddLogo does not
                // count.
                if (!TextUtils.isEmpty(def) && bindings.size() > 0) {
                    LogoSet logoSet = new LogoSet();
                    logoSet.width = w;
                    logoSet.height = h;
                    logoSet.bindings = bindings;
                    logoSet.definition = def;
                    this.logoGroups.put(def, logoSet);
                }

                // The newest accepted download replaces any earlier list.
                this.logoEntries = bindings;
            }
        }
    }

    /**
     * Selects bindings the same way as showLogoImageView, but measures against the surface view's
     * size when one exists, since that is the canvas being drawn on, and falls back to the
     * container's size.
     */
    private ArrayList<LogoPosition> computeLogoLayouts(ArrayList<LogoBinding> logoEntries) {
        ArrayList<LogoBinding> logoLists = LogoConfigParser.selectLogoBindings(this.logoGroups, this.videoWidth, this.videoHeight);
        if (logoLists == null) {
            logoLists = logoEntries;
        }

        int containerWidth = this.logoView == null ? this.container.getWidth() : this.logoView.getWidth();
        int containerHeight = this.logoView == null ? this.container.getHeight() : this.logoView.getHeight();
        return LogoConfigParser.computeLogoPositions(containerWidth, containerHeight, this.videoWidth, this.videoHeight, this.logoPosition, logoLists);
    }

    /**
     * The container field changes at once, while detaching old views and building a surface view
     * for the new container happen on the handler thread. If removeSurface keeps the old view
     * because a draw is running, initView is skipped and no new surface view is built.
     */
    @Override
    public void attachTo(ViewGroup container) {
        this.container = container;
        HandlerThreadFactory.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    StaticLogoManager.this.removeImageViews();
                    StaticLogoManager.this.removeSurface();
                    if (StaticLogoManager.this.logoView == null) {
                        StaticLogoManager.this.initView();
                    }
                } catch (Exception e) {
                    TVKLogger.warn("TVKPlayer", "updateView" + e.toString());
                }

            }
        });
    }

    @Override
    public void hide() {
    }

    /**
     * Stores the size at once for layout and canAddLogo. The surface view is updated on the
     * handler thread, which reads the fields when the task runs, so the latest size and scale mode
     * win when several calls queue up.
     */
    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        if (this.logoView != null) {
            HandlerThreadFactory.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (StaticLogoManager.this.logoView != null) {
                        StaticLogoManager.this.logoView.setVideoParams(StaticLogoManager.this.videoWidth, StaticLogoManager.this.videoHeight, StaticLogoManager.this.logoPosition);
                    }

                }
            });
        }

    }

    /**
     * The scale mode becomes logoPosition, which is used in layout and passed to the surface view
     * in the same way as in setVideoSize.
     */
    @Override
    public void setScaleMode(int scaleMode) {
        this.logoPosition = scaleMode;
        if (this.logoView != null) {
            HandlerThreadFactory.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (StaticLogoManager.this.logoView != null) {
                        StaticLogoManager.this.logoView.setVideoParams(StaticLogoManager.this.videoWidth, StaticLogoManager.this.videoHeight, StaticLogoManager.this.logoPosition);
                    }

                }
            });
        }

    }

    @Override
    public void setPosition(long pos) {
    }

    /**
     * Gate for isVisible. It requires a container and positive video and container sizes, rejects
     * a repeat of the last rendered sizes, needs at least one stored logo set, rejects the created
     * and reset states, and on API 18 rejects containers that are not wider than tall; for
     * example, a 1080x1920 container there returns false.
     */
    private boolean canAddLogo(int w, int h) {
        if (this.container != null && this.videoWidth > 0 && this.videoHeight > 0 && this.container.getHeight() > 0 && this.container.getWidth() > 0) {
            if (this.container.getWidth() == this.cachedContainerWidth && this.container.getHeight() == this.cachedContainerHeight && w == this.cachedLogoWidth && h == this.cachedLogoHeight) {
                TVKLogger.warn("TVKPlayer", "addLogo, size invalid, not equal");
                return false;
            } else if (this.logoGroups != null && this.logoGroups.size() != 0) {
                if (this.state == 2006 || this.state == 2001) {
                    TVKLogger.warn("TVKPlayer", "addLogo, state error: " + this.state);
                    return false;
                } else {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 && this.container.getHeight() >= this.container.getWidth()) {
                        TVKLogger.warn("TVKPlayer", "width <= height");
                        return false;
                    }

                    return true;
                }
            } else {
                TVKLogger.warn("TVKPlayer", "addLogo, mLogoRList invalid");
                return false;
            }
        } else {
            TVKLogger.warn("TVKPlayer", "addLogo, size invalid");
            return false;
        }
    }

    @Override
    public void release() {
    }

    /**
     * This method renders: once canAddLogo passes it sets state 2003, then either draws on the
     * surface synchronously and returns the draw result, or posts the image-view placement and
     * returns true as soon as it is posted, before the views exist.
     */
    @Override
    public synchronized boolean isVisible() {
        if (!this.canAddLogo(this.videoWidth, this.videoWidth)) {
            return false;
        } else {
            this.state = 2003;
            boolean result = false;

            try {
                if (this.needsSurfaceDraw()) {
                    boolean ret = this.showLogoSurface();
                    // this device model needs the surface drawn a second time
                    if ("Redmi Note 8 Pro".equals(DeviceInfo2.getDeviceModel())) {
                        ret = this.showLogoSurface();
                    }

                    return ret;
                }

                TVKLogger.warn("TVKPlayer", "logoShowImageView," + this);
                // The posted task checks for reset (2006) again, because reset may run between
                // posting and execution.
                HandlerThreadFactory.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (StaticLogoManager.this.state == 2006) {
                                TVKLogger.warn("TVKPlayer", "logoShowImageView,state=" + StaticLogoManager.this.state);
                            } else {
                                StaticLogoManager.this.showLogoImageView();
                            }
                        } catch (Exception e) {
                            TVKLogger.warn("TVKPlayer", "logoShowImageView," + e.toString());
                        }

                    }
                });
                result = true;
            } catch (Exception e) {
                TVKLogger.warn("TVKPlayer", "draw," + e.toString());
            }

            return result;
        }
    }
}
