/*
 * Shows one logo image inside a player container and keeps its size and position matched to the
 * video as the video size, view size or scale mode change. prepare downloads the bitmap
 * asynchronously, attachTo picks the container, addLogo marks the logo attached and lays it out,
 * and removeLogo takes it out again. computeLayout derives size and margins from the logo's
 * coordinates, baseSize and the view-to-video ratios. View changes apply directly on the main
 * looper and are otherwise posted through HandlerThreadFactory. Public state changes synchronize
 * on the instance.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.plugin.logo.utils.LogoDownloadTask;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

/**
 * 单个角标。
 */
public class DynamicLogoView implements LogoLayer
{
    /**
     * Container chosen by attachTo; while null, show, hide, detach and refresh all do nothing.
     */
    private ViewGroup parent;

    private LogoImageView imageView;

    /**
     * Video and view sizes start at 0, and refreshLayout will not lay out until all four are
     * positive.
     */
    private int videoWidth;

    private int videoHeight;

    private int viewHeight;

    private int viewWidth;

    /**
     * computeLayout treats 6 and 2 specially, but only when the view has spare width; any other
     * value centers horizontally.
     */
    private int scaleMode = 0;

    /**
     * True between addLogo and removeLogo. Size and scale updates relayout only while it is set,
     * and attachTo only records the container while it is clear.
     */
    private boolean attached = false;

    private TVKLogoInfo logoInfo;

    /**
     * Reference size: logo coordinates are multiplied by the video's smaller side divided by this
     * value.
     */
    private int baseSize;

    private Context context;

    /**
     * A null logo info is rejected up front because logging, downloading and layout all read it.
     * The image view is created here but is not added to any container until refreshLayout runs.
     */
    public DynamicLogoView(Context ctx, TVKLogoInfo info, int baseSz) throws IllegalArgumentException
    {
        if (info == null)
        {
            throw new IllegalArgumentException();
        }

        TVKLogger.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", info.toString());

        context = ctx;

        logoInfo = info;

        imageView = new LogoImageView(ctx);

        baseSize = baseSz;
    }

    /**
     * Makes the image visible without changing layout, and does nothing without a parent. Off the
     * main looper the change is posted, so it takes effect later rather than on return.
     */
    private void showView()
    {
        if (parent == null)
        {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper())
        {
            imageView.setVisibility(View.VISIBLE);
        }
        else
        {
            HandlerThreadFactory.getInstance().post(new Runnable() {
                @Override
                public void run()
                {
                    imageView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Starts an asynchronous bitmap download, passing URL, MD5, id and version to the task. On
     * success the bitmap is set on the image view, and any exception there is logged and
     * swallowed. Failure only logs, leaving the view empty. This neither attaches nor shows the
     * view.
     */
    @Override
    public void prepare() throws IllegalStateException
    {
        TVKLogger.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "TVKDynamicLogoImageView prepare.");
        LogoDownloadTask downloadTask = new LogoDownloadTask(context, new LogoDownloadTask.LogoDownloadListener() {
            @Override
            public void onLoaded(Bitmap res)
            {
                TVKLogger.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "dynamic logo download onSuccess, " + logoInfo.toString());
                try
                {
                    imageView.setBitmap(res);
                    imageView.setImageBitmap(res);
                }
                catch (Throwable e)
                {
                    TVKLogger.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "dynamic logo download onSuccess, throwable: " + e.getStackTrace());
                }
            }

            @Override
            public void onFailed(int errCode)
            {
                TVKLogger.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "dynamic logo download onFailure, " + logoInfo.toString());
            }
        });
        downloadTask.execute(logoInfo.getUrl(), logoInfo.getMd5(), logoInfo.getId(), String.valueOf(logoInfo.getVersion()));
    }

    // 更新图标视图：更新布局参数，并添加到ViewGroup上
    private boolean refreshLayout()
    {
        final ViewGroup vg = parent;

        TVKLogger.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "flush, vg:" + vg + ", mVideoW:" + videoWidth + ", mVideoH:" + videoHeight + ", mViewH:" + viewHeight + ", mViewW:"
                + viewWidth);

        // Returns false without touching the view while the parent is unset or any size is not yet
        // positive. Callers ignore the result, so the view just keeps its old layout until a later
        // update succeeds.
        if ((vg == null) || (videoWidth <= 0) || (videoHeight <= 0) || (viewHeight <= 0) || (viewWidth <= 0))
        {
            return false;
        }

        LogoLayout layout = computeLayout(logoInfo, baseSize);

        // The float results are truncated by the casts. The margins set top = y and right = x with
        // right|top gravity, so x is measured leftward from the container's right edge.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) layout.width, (int) layout.height);
        params.setMargins(0, (int) layout.y, (int) layout.x, 0);
        params.gravity = Gravity.RIGHT | Gravity.TOP;

        TVKLogger.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "logoW=" + layout.width + "::logoH" + layout.height + "x=" + layout.x + "y=" + layout.y);

        if (Looper.getMainLooper() == Looper.myLooper())
        {
            // The view is always removed from its current parent before being re-added with new
            // params, because addView throws for a child that already has a parent. This also
            // moves the view between containers.
            if (imageView.getParent() != null)
            {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
                vg.addView(imageView, params);
            }
            else
            {
                vg.removeView(imageView);
                vg.addView(imageView, params);
            }
        }
        else
        {
            // Off the main looper the same reparenting is posted. vg and params are captured as
            // finals, so the later run uses the values computed now.
            HandlerThreadFactory.getInstance().post(new Runnable() {
                @Override
                public void run()
                {
                    if (imageView.getParent() != null)
                    {
                        ((ViewGroup) imageView.getParent()).removeView(imageView);
                        vg.addView(imageView, params);
                    }
                    else
                    {
                        vg.removeView(imageView);
                        vg.addView(imageView, params);
                    }
                }
            });
        }

        return true;
    }

    /**
     * Mirror of showView using INVISIBLE, which keeps the view's layout space. updateViewSize uses
     * it to hide the logo while the new layout is pending.
     */
    private void hideView()
    {
        if (parent == null)
        {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper())
        {
            imageView.setVisibility(View.INVISIBLE);
        }
        else
        {
            HandlerThreadFactory.getInstance().post(new Runnable() {
                @Override
                public void run()
                {
                    imageView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    // 从其存在的ViewGroup中移除
    private void detachView()
    {
        // The parent is captured before any posting, so a later attachTo cannot redirect a pending
        // removal to the new container.
        final ViewGroup vg = parent;

        if (vg == null)
        {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper())
        {
            vg.removeView(imageView);
        }
        else
        {
            HandlerThreadFactory.getInstance().post(new Runnable() {
                @Override
                public void run()
                {
                    vg.removeView(imageView);
                }
            });
        }
    }

    /**
     * Stores the size only when it changes and relayouts at once while attached. When detached,
     * the size is kept for the next addLogo or attachTo.
     */
    @Override
    public synchronized void updateVideoSize(int videoWi, int videoH)
    {
        if (videoHeight != videoH || this.videoWidth != videoWi)
        {
            videoHeight = videoH;
            videoWidth = videoWi;

            if (attached)
            {
                TVKLogger.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "updateVideoWH, width:" + videoWi + ", height:" + videoH);

                refreshLayout();
            }
        }
    }

    /**
     * On a change while attached, hides the logo immediately and posts a relayout-and-show. The
     * posted task re-checks attached under the same lock, so a removeLogo in between leaves the
     * logo removed rather than reshown.
     */
    @Override
    public synchronized void updateViewSize(int wi, int hi)
    {
        if (viewHeight != hi || viewWidth != wi)
        {
            viewHeight = hi;
            viewWidth = wi;

            if (attached)
            {
                hideView();
                HandlerThreadFactory.getInstance().post(new Runnable() {
                    @Override
                    public void run()
                    {
                        synchronized (DynamicLogoView.this)
                        {
                            if (attached)
                            {
                                TVKLogger.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "updateViewWH flush");

                                refreshLayout();

                                showView();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Same change-only pattern as updateVideoSize: relayout right away only while attached.
     */
    @Override
    public synchronized void setScaleMode(int smode)
    {
        if (scaleMode != smode)
        {
            scaleMode = smode;

            if (attached)
            {
                TVKLogger.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "updatePlayerSurfaceScaleMode flush");

                refreshLayout();
            }
        }
    }

    /**
     * A repeat call while attached does nothing. attached is set even if refreshLayout cannot lay
     * out yet; a later size update or attachTo then performs the layout.
     */
    @Override
    public synchronized void addLogo()
    {
        if (attached)
        {
            return;
        }

        attached = true;

        TVKLogger.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "addLogo, " + logoInfo.toString());

        refreshLayout();
    }

    /**
     * Passing the current container is a no-op. Before addLogo it only records the container.
     * While attached it detaches from the old container and lays out in the new one; passing null
     * only detaches.
     */
    @Override
    public synchronized void attachTo(ViewGroup vg)
    {
        if (parent == vg)
        {
            return;
        }

        if (!attached)
        {
            parent = vg;

            return;
        }

        if (parent != null)
        {
            detachView();
        }

        parent = vg;

        if (vg != null)
        {
            refreshLayout();
        }
    }

    /**
     * Returns zero size and position, with opacity 0, when the video size is unknown or info is
     * null. do/while(false) lets break jump straight to filling the result.
     */
    private LogoLayout computeLayout(TVKLogoInfo info, int baseSize)
    {
        LogoLayout layout = new LogoLayout();
        float x = 0f, y = 0f, width = 0f, height = 0f;
        int opacity = 0;

        do
        {
            if (!(videoHeight > 0 && videoWidth > 0 && info != null))
            {
                break;
            }

            // 图标逻辑坐标系下的尺寸
            float scale = 1.0f;

            // 以视频宽高中较小的为基准计算缩放
            if (videoHeight > videoWidth)
            {
                // For example, a 1920x1080 video with baseSize 1080 gives scale 1.0, and with
                // baseSize 720 gives 1.5.
                scale = videoWidth / (float) baseSize;
            }
            else
            {
                scale = videoHeight / (float) baseSize;
            }

            opacity = info.getAlpha();

            // View-to-video ratio per axis. When ratio_wi exceeds ratio_hi by more than 0.001, the
            // view has spare width; otherwise it has spare height or fits exactly.
            final float ratio_wi = viewWidth / (float) videoWidth;
            final float ratio_hi = viewHeight / (float) videoHeight;
            if (ratio_wi - ratio_hi > 0.001)
            { // 如果是宽度有剩下的
                if (scaleMode == 6)
                {
                    float scale2 = 1.0f;
                    // viewHeight cancels, leaving videoHeight / videoWidth; for a 1920x1080 video
                    // that is 0.5625, which further shrinks size and position in mode 6.
                    scale2 = viewHeight / (viewHeight * ((float) videoWidth / videoHeight));

                    width = info.getWidth() * ratio_hi * scale * scale2;
                    height = info.getHeight() * ratio_hi * scale * scale2;
                    x = info.getX() * ratio_hi * scale * scale2;
                    y = info.getY() * ratio_hi * scale * scale2;

                    // videoWidth * ratio_hi * scale2 reduces to viewHeight, so x shifts by
                    // (viewWidth - viewHeight) / 2; for a 2000x1000 view that is 500.
                    x = (viewWidth - videoWidth * ratio_hi * scale2) / 2 + x;
                }
                else if (scaleMode == 2)
                {
                    // Scales by the width ratio with no centering offset, so the logo tracks the
                    // full view width.
                    width = info.getWidth() * ratio_wi * scale;
                    height = info.getHeight() * ratio_wi * scale;
                    x = info.getX() * ratio_wi * scale;
                    y = info.getY() * ratio_wi * scale;
                }
                else
                {
                    // Example: a 2000x1000 view with a 1920x1080 video and scale 1.0 gives
                    // ratio_hi about 0.926, so the logo shrinks by that factor. x then gains (2000
                    // - 1777.8) / 2, about 111, the gap at the right side.
                    width = info.getWidth() * ratio_hi * scale;
                    height = info.getHeight() * ratio_hi * scale;
                    x = info.getX() * ratio_hi * scale;
                    y = info.getY() * ratio_hi * scale;

                    x = (viewWidth - videoWidth * ratio_hi) / 2 + x;
                }
            }
            else
            { // 如果高度有剩下的
                // scaleMode is not consulted here. Example: a 1000x1000 view with a 1920x1080
                // video gives ratio_wi about 0.521, and y gains (1000 - 562.5) / 2 = 218.75.
                width = info.getWidth() * ratio_wi * scale;
                height = info.getHeight() * ratio_wi * scale;
                x = info.getX() * ratio_wi * scale;
                y = info.getY() * ratio_wi * scale;

                y = (viewHeight - videoHeight * ratio_wi) / 2 + y;
            }

        } while (false);

        layout.x = x;
        layout.y = y;
        layout.height = height;
        layout.width = width;
        layout.opacity = opacity;

        return layout;
    }

    /**
     * Counterpart of addLogo, and also a no-op when repeated. attached is cleared first, so a
     * pending relayout posted by updateViewSize skips, and then the view is removed from its
     * parent.
     */
    @Override
    public synchronized void removeLogo()
    {
        if (!attached)
        {
            return;
        }

        attached = false;

        TVKLogger.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "removeLogo, " + logoInfo.toString());

        detachView();
    }

    /**
     * computeLayout's result. refreshLayout applies x as the right margin and y as the top margin.
     */
    private static class LogoLayout
    {
        private float x = 0.0f, y = 0.0f;

        private float width = 0.0f, height = 0.0f;

        private int opacity = 100;
    }
}
