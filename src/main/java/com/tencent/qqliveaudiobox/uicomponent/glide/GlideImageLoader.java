/*
 * Static helpers that start Glide loads of a URL into an ImageView or a custom target. Each helper
 * returns early on missing input or on an Activity context that is finishing or destroyed. The
 * view helpers map the ImageView.ScaleType to a scale transformation and hand it to the caller's
 * RequestOptions. Every request wraps the URL in a GlideUrl with an empty header set and uses one
 * shared listener that logs failures. Exceptions thrown inside each try block are logged rather
 * than rethrown.
 */
package com.tencent.qqliveaudiobox.uicomponent.glide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.CustomTarget;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;
import com.tencent.qqliveaudiobox.uicomponent.GlideServiceHelper;
import com.tencent.qqliveaudiobox.uicomponent.drawable.RoundedCornerTransform;

public class GlideImageLoader {

    /**
     * Both callbacks return false, so Glide goes on with its default handling: on success the
     * target receives the resource, and on failure it shows whatever error drawable the options
     * set.
     */
    private static final RequestListener requestListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            TvLog.error("GlideUtils", "onLoadFailed:" + e + ",model:" + model);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    };

    /**
     * 加载图片到 Target
     */
    public static void loadIntoTarget(Context context, CustomTarget imageTarget, String url, RequestOptions requestOptions) {
        // Returns quietly on a null context, so callers get no sign that nothing was loaded.
        if (context == null) {
            return;
        }
        try {
            // Glide rejects loads started for a destroyed Activity, so such contexts are skipped
            // before any request is built.
            if (context instanceof Activity) {
                Activity a = (Activity) context;
                if (a.isFinishing() || a.isDestroyed()) {
                    return;
                }
            }
            // asBitmap makes the target receive a decoded Bitmap rather than a Drawable.
            GlideServiceHelper.getGlideService().with(context).asBitmap().load(new GlideUrl(url, new LazyHeaders.Builder().build())).apply(requestOptions)
                    .listener(requestListener).into(imageTarget);
        } catch (Exception e) {
            TvLog.error("GlideUtils", e.getMessage());
        }
    }

    /**
     * Delegates with thumb 0, which takes the branch without a thumbnail request; a null options
     * still ends the call in the delegate.
     */
    public static void loadImage(ImageView imageView, String url, RequestOptions options, ImageView.ScaleType scaleType) {
        if (!StringHelper.isNullOrEmpty(url) && imageView != null) {
            loadImageWithThumbnail(imageView, url, options, scaleType, 0);
        }
    }

    /**
     * thumb is a size multiplier: 0.25 first shows a quarter-size version while the full image
     * loads, and 0 or any negative value skips the thumbnail.
     */
    public static void loadImageWithThumbnail(ImageView imageView, String url, RequestOptions options, ImageView.ScaleType scaleType, float thumb) {
        if (imageView != null && options != null && !StringHelper.isNullOrEmpty(url)) {
            Context context = imageView.getContext();
            if (context == null) {
                return;
            }
            if (context instanceof Activity) {
                Activity a = (Activity) context;
                if (a.isFinishing() || a.isDestroyed()) {
                    return;
                }
            }
            // A null scaleType adds no transformation. Types without their own case, such as
            // FIT_XY or CENTER, fall to the default and get CenterCrop.
            if (scaleType != null) {
                BitmapTransformation transformation;
                switch (scaleType) {
                    case FIT_CENTER:
                        transformation = new FitCenter();
                        break;
                    case CENTER_INSIDE:
                        transformation = new CenterInside();
                        break;
                    case CENTER_CROP:
                    default:
                        transformation = new CenterCrop();
                        break;
                }

                options.transform(transformation);
            }
            try {
                // Both branches build the same request; the only difference is the extra thumbnail
                // call.
                if (thumb > 0) {
                    GlideServiceHelper.getGlideService().with(context)
                            .load(new GlideUrl(url, new LazyHeaders.Builder().build())).apply(options).thumbnail(thumb)
                            .listener(requestListener)
                            .into(imageView);
                } else {
                    GlideServiceHelper.getGlideService().with(context).load(new GlideUrl(url, new LazyHeaders.Builder().build())).apply(options)
                            .listener(requestListener)
                            .into(imageView);
                }
            } catch (Exception e) {
                TvLog.error("GlideUtils", e.getMessage());
            }
        }
    }

    /**
     * Unlike loadImageWithThumbnail, the request is built with Glide.with(fragment), which ties it
     * to that fragment's lifecycle instead of the view's context.
     */
    public static void loadImageWithFragment(ImageView imageView, String url, RequestOptions options, ImageView.ScaleType scaleType, Fragment fragment) {
        if (imageView != null && options != null && !StringHelper.isNullOrEmpty(url)) {
            Context context = imageView.getContext();
            if (context == null) {
                return;
            }
            if (context instanceof Activity) {
                Activity a = (Activity) context;
                if (a.isFinishing() || a.isDestroyed()) {
                    return;
                }
            }
            if (scaleType != null) {
                BitmapTransformation transformation;
                switch (scaleType) {
                    case FIT_CENTER:
                        transformation = new FitCenter();
                        break;
                    case CENTER_INSIDE:
                        transformation = new CenterInside();
                        break;
                    case CENTER_CROP:
                    default:
                        transformation = new CenterCrop();
                        break;
                }

                options.transform(transformation);
            }
            try {
                Configuration configuration = imageView.getContext().getResources().getConfiguration();
                // The current configuration picks the placeholder, so a night-mode screen shows
                // the night default image while loading.
                boolean isNight = NightModeHelper.isNightMode(configuration);
                GlideServiceHelper.getGlideService().get(AppContext.get());
                Glide.with(fragment).load(new GlideUrl(url, new LazyHeaders.Builder().build())).apply(options)
                        .placeholder(isNight ? DrawableRes.DEFAULT_IMAGE_NIGHT : DrawableRes.DEFAULT_IMAGE_DAY)
                        .listener(requestListener).into(imageView);
            } catch (Exception e) {
                TvLog.error("GlideUtils", e.getMessage());
            }
        }
    }

    /**
     * Passes a null fragment, which makes the request manager bind to the view's context.
     */
    public static void loadRoundedImage(ImageView imageview, String url, RequestOptions options, ImageView.ScaleType scaleType, int radius, boolean dpMode) {
        loadRoundedImageWithFragment(imageview, url, options, scaleType, null, radius, dpMode);
    }

    public static void loadRoundedImageWithFragment(ImageView imageview, String url, RequestOptions options, ImageView.ScaleType scaleType, Fragment fragment, int radius, boolean dpMode) {
        if (imageview != null && options != null && !StringHelper.isNullOrEmpty(url)) {
            Context context = imageview.getContext();
            if (context == null) {
                return;
            }
            if (context instanceof Activity) {
                Activity a = (Activity) context;
                if (a.isFinishing() || a.isDestroyed()) {
                    return;
                }
            }
            BitmapTransformation transformation;
            // Same scale-type mapping as the other helpers, with no null branch; the chosen scale
            // transformation is always passed on.
            switch (scaleType) {
                case FIT_CENTER:
                    transformation = new FitCenter();
                    break;
                case CENTER_INSIDE:
                    transformation = new CenterInside();
                    break;
                case CENTER_CROP:
                default:
                    transformation = new CenterCrop();
                    break;
            }
            // Both transformations run in argument order: with CENTER_CROP and radius 8 in dp mode
            // at density 2.0, the image is first cropped to the view's size and then gets 16 px
            // corners, so the rounding lands on the visible edges.
            options.transform(transformation, new RoundedCornerTransform(radius, dpMode));
            try {
                // With a fragment given, the load follows that fragment's lifecycle; without one
                // it follows the view's context.
                RequestManager requestManager = (fragment == null) ? GlideServiceHelper.getGlideService().with(context) : GlideServiceHelper.getGlideService().with(fragment);
                Configuration configuration = imageview.getContext().getResources().getConfiguration();
                boolean isNight = NightModeHelper.isNightMode(configuration);
                // The placeholder stays visible until the load finishes or fails; failures reach
                // the shared listener, which only logs them.
                requestManager.load(new GlideUrl(url, new LazyHeaders.Builder().build())).apply(options)
                        .placeholder(isNight ? DrawableRes.DEFAULT_IMAGE_NIGHT : DrawableRes.DEFAULT_IMAGE_DAY)
                        .listener(requestListener)
                        .into(imageview);
            } catch (Exception e) {
                TvLog.error("GlideUtils", e.getMessage());
            }
        }
    }

}
