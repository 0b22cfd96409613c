/*
 * Static entry points that start Glide image loads. Lifecycle loads for fragments, activities and
 * contexts build a request, give it a TVCustomTarget through RequestDispatcher under that
 * lifecycle, and begin it at once. View loads wrap the caller's callbacks in KitViewTarget or
 * DrawableTarget, pick a transform from the view's scale type and add the shared listener. They
 * then register the request with ViewBindTarget or ViewAttachTarget, which begins it when the view
 * is attached. On the main thread, or when syncLoad is set, loading also starts at once if the
 * view is already attached. RequestManagers come from Glide directly on the main thread; elsewhere
 * they come from one lazily built AppRequestManager whose lifecycle provider is reset on each
 * call.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.AppLog;
import com.lanvenex.video.kit.BackgroundTarget;
import com.lanvenex.video.kit.ImageViewTarget;
import com.lanvenex.video.kit.TaggedBackgroundTarget;
import com.lanvenex.video.kit.ViewTarget;
import com.tencent.qqliveaudiobox.imagelib.AppRequestManager;
import com.tencent.qqlivetv.uikit.StateAwareView;
import com.tencent.qqlivetv.utils.ThreadUtils;

import java.util.Collections;
import java.util.List;

/**
 * Glide工具类<br />
 * <p>
 * 该类封装了Glide的对象实例化，任务派发等入口
 */
@SuppressWarnings("unchecked")
public class GlideHelper {
    /**
     * Read once at class load; gates tagging requests with debugUrlKey and the onResourceReady
     * log.
     */
    private static final boolean debugEnabled = AppLog.isDebugBuild();
    /**
     * A memory-only Glide option, so the URL rides on the request options without becoming part of
     * the disk cache key; it is set only in debug builds and only for a non-null url.
     */
    public static final Option<String> debugUrlKey = Option.memory("DEBUG_URL");
    /**
     * One listener instance is added to every request built here, through addListener, so it sits
     * beside any listeners the caller added.
     */
    private static final LoadListener requestListener = new LoadListener();
    /**
     * Volatile so the unlocked first check in getAppManager sees a fully built manager.
     */
    private static volatile AppRequestManager appManager = null;
    /**
     * 为true时，若View已attach则立即开始加载
     */
    private static boolean syncLoad = false;

    private static String debugUrl;

    private GlideHelper() {
    }

    // ----------------------------Request Lifecycles start ---------------------------------------------------//

    //Pick support fragment
    public static TVCustomTarget<Drawable> loadFragment(@NonNull Fragment fragment, @Nullable String url,
            TVCustomTarget<Drawable> target) {
        // withSupportFragment returns Glide's manager on the main thread and the shared
        // AppRequestManager elsewhere; intoFragment then binds the request to the support
        // fragment's lifecycle.
        return intoFragment(fragment, withSupportFragment(fragment)
                .asDrawable()
                .load(url), target);
    }

    public static <TranscodeType> TVCustomTarget<TranscodeType> intoActivity(
            @NonNull FragmentActivity activity,
            @NonNull RequestBuilder<TranscodeType> loadRequest,
            @NonNull TVCustomTarget<TranscodeType> target) {
        // begin() runs immediately, so the load does not wait for any view to attach; the caller's
        // target is returned for later cancel calls.
        RequestDispatcher.dispatch(loadRequest.addListener(requestListener), target,
                LifecycleProvider.forFragmentActivity(activity))
                .begin();
        return target;
    }

    public static TVCustomTarget<Drawable> loadActivity(
            @NonNull FragmentActivity activity,
            @Nullable String url,
            TVCustomTarget<Drawable> target) {
        return intoActivity(activity, withFragmentActivity(activity)
                .asDrawable()
                .load(url), target);
    }

    // ----------------------------Request Lifecycles end -----------------------------------------------------//

    //------ callback with kit view ------------------------------------------------------------------------//

    public static TVCustomTarget<Drawable> loadView(@NonNull StateAwareView bindable, RequestBuilder<Drawable> loadRequest,
            View viewCallback) {
        // An ImageView goes through an ImageViewTarget that acts as both view callback and
        // background sink; any other view gets a ViewTarget with no separate sink.
        if (viewCallback instanceof ImageView) {
            return loadImageView(bindable, loadRequest, (ImageView) viewCallback);
        }
        return loadCallback(bindable, loadRequest, new ViewTarget(viewCallback));
    }

    public static TVCustomTarget<Drawable> loadViewCallback(StateAwareView bindable, RequestBuilder<Drawable> loadRequest,
            View viewCallback, BackgroundTarget target) {
        return loadWithCallback(bindable, loadRequest, new ViewTarget(viewCallback), target);
    }

    public static TVCustomTarget<Drawable> loadImageView(StateAwareView bindable, RequestBuilder<Drawable> loadRequest,
            ImageView imageView) {
        // The same object is passed twice, so submit wraps it in a StateForwardingTarget as the
        // drawable sink while it also stays the view callback.
        ImageViewTarget target = new ImageViewTarget(imageView);
        return loadWithCallback(bindable, loadRequest, target, target);
    }

    public static TVCustomTarget<Drawable> loadCallback(
            @NonNull StateAwareView bindable,
            @NonNull RequestBuilder<Drawable> loadRequest,
            @NonNull TaggedBackgroundTarget viewCallback
    ) {
        return loadWithCallback(bindable, loadRequest, viewCallback, null);
    }

    public static TVCustomTarget<Drawable> loadWithCallback(@NonNull StateAwareView bindable,
            @NonNull RequestBuilder<Drawable> loadRequest,
            TaggedBackgroundTarget viewCallback, BackgroundTarget backCallback) {
        return loadWithHandler(bindable, loadRequest, viewCallback, backCallback, null);
    }

    public static TVCustomTarget<Drawable> loadWithHandler(@NonNull StateAwareView bindable,
            @NonNull RequestBuilder<Drawable> loadRequest,
            TaggedBackgroundTarget viewCallback, BackgroundTarget backCallback, Handler mainHandler) {
        // The target is tied to the bindable's view, not to viewCallback's view; the other
        // overloads pass a null handler and a possibly null sink.
        KitViewTarget<View> target = new KitViewTarget<>(bindable.getView(), viewCallback);
        target.setDrawableSink(backCallback);
        target.setCustomHandler(mainHandler);
        return submit(bindable, loadRequest, target);
    }

    public static TVCustomTarget<Drawable> submit(@NonNull StateAwareView bindable,
            @NonNull RequestBuilder<Drawable> loadRequest,
            KitViewTarget<View> viewTarget) {
        // Only a non-null sink is wrapped, with the bindable and the target's kit, so forwarding
        // can depend on the bindable's state; a null sink stays null.
        if (viewTarget.getDrawableSink() != null) {
            viewTarget.setDrawableSink(new StateForwardingTarget<>(
                    bindable, viewTarget.getDrawableSink(), viewTarget.getKit()
            ));
        }

        // The scale type is applied before the listener; applyScaleType leaves the request
        // unchanged when the caller already set a downsample strategy or a transformation.
        loadRequest = applyScaleType(loadRequest, viewTarget.getScaleType())
                .addListener(requestListener);

        // Registration always happens, so the load starts on the next attach or, when bound, on
        // onShow. Here an already attached view gets onViewAttachedToWindow called by hand,
        // because no new attach event will come. If the target already holds a ViewBindTarget,
        // obtainBound reuses it with the new builder.
        if (ThreadUtils.isMainThread() || syncLoad) {
            ViewBindTarget bindTarget = ViewBindTarget.obtainBound(bindable, loadRequest, viewTarget);
            if (androidx.core.view.ViewCompat.isAttachedToWindow(viewTarget.getView())) {
                bindTarget.onViewAttachedToWindow(viewTarget.getView());
            }
        } else {
            ViewBindTarget.obtainBound(bindable, loadRequest, viewTarget);
        }
        return viewTarget;
    }

    public static TVCustomTarget<Drawable> loadUrlView(@NonNull StateAwareView bindable, @Nullable String url,
            View target, BackgroundTarget callback) {
        RequestBuilder<Drawable> builder = withView(bindable.getView())
                .asDrawable()
                .load(url);
        // The URL is attached only in debug builds and only when it is non-null.
        if (debugEnabled && url != null) {
            builder = builder.set(debugUrlKey, url);
        }
        return loadViewCallback(bindable, builder, target, callback);
    }

    public static TVCustomTarget<Drawable> loadUrlImageView(@NonNull StateAwareView bindable, @Nullable String url,
            ImageView imageView) {
        // Same request-building steps as loadUrlView, then routed through the ImageViewTarget
        // path.
        RequestBuilder<Drawable> builder = withView(bindable.getView())
                .asDrawable()
                .load(url);
        if (debugEnabled && url != null) {
            builder = builder.set(debugUrlKey, url);
        }
        return loadImageView(bindable, builder, imageView);
    }

    public static TVCustomTarget<Drawable> loadUrlCallback(@NonNull StateAwareView bindable,
            @Nullable String url,
            TaggedBackgroundTarget target) {
        return loadUrlWithCallback(bindable, url, target, null);
    }

    public static TVCustomTarget<Drawable> loadUrlWithCallback(@NonNull StateAwareView bindable,
            @Nullable String url,
            TaggedBackgroundTarget target, BackgroundTarget callback) {
        return loadUrlWithHandler(bindable, url, target, callback, null);
    }

    public static TVCustomTarget<Drawable> loadUrlWithHandler(@NonNull StateAwareView bindable,
            @Nullable String url,
            TaggedBackgroundTarget target, BackgroundTarget callback, Handler mainHandler) {
        // withView always uses the shared AppRequestManager, even on the main thread, with a
        // lifecycle provider for the bindable's view.
        RequestBuilder<Drawable> builder = withView(bindable.getView())
                .asDrawable()
                .load(url);
        if (debugEnabled && url != null) {
            builder = builder.set(debugUrlKey, url);
        }
        return loadWithHandler(bindable, builder, target, callback, mainHandler);
    }

    //------ callback with bitmap --------------------------------------------------------------------------//

    public static TVCustomTarget<Bitmap> loadBitmapFragment(@NonNull Fragment fragment, @Nullable String url,
            TVCustomTarget<Bitmap> target) {
        // Bitmap variant of loadFragment: the request transcodes to Bitmap, and the same
        // fragment-lifecycle dispatch runs.
        return intoFragment(fragment, withSupportFragment(fragment)
                .asBitmap()
                .load(url), target);
    }

    public static TVCustomTarget<Bitmap> loadBitmapActivity(
            @NonNull FragmentActivity activity,
            @Nullable String url,
            TVCustomTarget<Bitmap> target) {
        return intoActivity(activity, withFragmentActivity(activity)
                .asBitmap()
                .load(url), target);
    }

    /**
     * Logs outcomes only; both callbacks return false, so Glide goes on to deliver the result or
     * failure to the target as usual.
     */
    private static class LoadListener implements RequestListener {
        public LoadListener() {
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target,
                boolean isFirstResource) {
            // A null model logs nothing, an empty CharSequence model such as an empty URL logs
            // nothing, and any other model is logged.
            if (model != null) {
                if (model instanceof CharSequence) {
                    if (!TextUtils.isEmpty((CharSequence) model)) {
                        AppLog.error("GlideTV", "onLoadFailed " + model);
                        // The full trace and root causes are logged later through GlideDispatcher,
                        // outside this callback; the zero delay just queues the task.
                        GlideDispatcher.postDelayed(() -> logLoadFailure(model, e), 0L);
                    }
                } else {
                    AppLog.error("GlideTV", "onLoadFailed " + model);
                    GlideDispatcher.postDelayed(() -> logLoadFailure(model, e), 0L);
                }
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target,
                DataSource dataSource, boolean isFirstResource) {
            if (debugEnabled && AppLog.isDebugBuild()) {
                AppLog.debug("GlideTV", "onResourceReady " + model);
            }
            return false;
        }
    }

    private static void logLoadFailure(Object model, GlideException e) {
        AppLog.errorWithTrace("GlideTV", "onLoadFailed detail, url=" + model, e);
        // Causes are numbered from one; with two root causes the log reads "Root cause (1 of 2)"
        // then "Root cause (2 of 2)".
        List<Throwable> causes = e.getRootCauses();
        for (int i = 0, n = causes.size(); i < n; i++) {
            Throwable cause = causes.get(i);
            AppLog.errorWithTrace("GlideTV", "Root cause (" + (i + 1) + " of " + n + ")", cause);
        }
    }

    public static void setSyncLoad(boolean syncLoad) {
        // Affects later calls to submit, loadBoundTarget and intoTargetWithHandler made off the
        // main thread: when true, they start an attached view's load at once instead of waiting
        // for the next attach.
        GlideHelper.syncLoad = syncLoad;
    }

    public static void setDebugUrl(String debugUrl) {
        GlideHelper.debugUrl = debugUrl;
    }

    @Deprecated
    public static void cancelTarget(TVCustomTarget target) {
        // Same behaviour as cancel.
        cancel(target);
    }

    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        // Releases Glide's singleton; appManager is not reset here and keeps the Glide instance it
        // was built with.
        Glide.tearDown();
    }

    // ///////////////////////////////////////////////////////////////////////////
    //
    // ResourceLifecycle获取
    //
    // ///////////////////////////////////////////////////////////////////////////
    public static RequestManager withActivity(Activity activity) {
        // On the main thread the call goes straight to Glide. On other threads the single shared
        // appManager gets setLifecycleProvider(...) with a provider for this activity, so every
        // off-thread caller reconfigures the same object.
        if (ThreadUtils.isMainThread()) {
            return Glide.with(activity);
        }
        AppRequestManager manager = getAppManager(activity);
        manager.setLifecycleProvider(LifecycleProvider.forActivity(activity));
        return manager;
    }

    @Deprecated
    public static RequestManager withFragment(android.app.Fragment fragment) {
        if (ThreadUtils.isMainThread()) {
            // Off the main thread the shared manager is looked up with the fragment's activity as
            // the context.
            return Glide.with(fragment);
        }
        AppRequestManager manager = getAppManager(fragment.getActivity());
        manager.setLifecycleProvider(LifecycleProvider.forFragment(fragment));
        return manager;
    }

    public static RequestManager withContext(Context context) {
        // An application context goes straight to Glide even off the main thread, since it has no
        // narrower lifecycle to track.
        if (ThreadUtils.isMainThread() || context == context.getApplicationContext()) {
            return Glide.with(context);
        }
        AppRequestManager manager = getAppManager(context);
        manager.setLifecycleProvider(LifecycleProvider.forContext(context));
        return manager;
    }

    public static RequestManager withView(View view) {
        // No thread check here: every call reconfigures the shared manager for this view.
        AppRequestManager manager = getAppManager(view.getContext());
        manager.setLifecycleProvider(LifecycleProvider.forView(view));
        return manager;
    }

    public static RequestManager withSupportFragment(Fragment fragment) {
        if (ThreadUtils.isMainThread()) {
            return Glide.with(fragment);
        }
        AppRequestManager manager = getAppManager(fragment.getContext());
        manager.setLifecycleProvider(LifecycleProvider.forSupportFragment(fragment));
        return manager;
    }

    public static RequestManager withFragmentActivity(FragmentActivity activity) {
        if (ThreadUtils.isMainThread()) {
            return Glide.with(activity);
        }
        AppRequestManager manager = getAppManager(activity);
        manager.setLifecycleProvider(LifecycleProvider.forFragmentActivity(activity));
        return manager;
    }

    public static void clear(View view) {
        // Zero placeholder ids are passed for all three states.
        clearWithPlaceholders(view, 0, 0, 0);
    }

    public static RequestManager withBindable(StateAwareView bindable) {
        return withView(bindable.getView());
    }

    public static void clearWithPlaceholders(View imageView, int nullResId, int errorResId, int loadingResId) {
        clearInternal(imageView, null, nullResId, errorResId, loadingResId);
    }

    public static void clearWithCallback(View imageView, TaggedBackgroundTarget callback) {
        clearInternal(imageView, callback, 0, 0, 0);
    }

    private static void clearInternal(View imageView, TaggedBackgroundTarget callback, int nullResId,
            int errorResId, int loadingResId) {
        // A null view is ignored.
        if (imageView == null) {
            return;
        }
        // A new target is built over the view only to be passed to cancel, which acts on the
        // request that target reports; with no callback, the placeholder ids are set on a
        // DrawableTarget first.
        BaseTarget<View, Drawable> target;
        if (callback != null) {
            target = new KitViewTarget<>(imageView, callback);
        } else {
            target = new DrawableTarget<>(imageView, null);
            target.setNullPlaceholder(nullResId);
            target.setErrorPlaceholder(errorResId);
            target.setLoadingPlaceholder(loadingResId);
        }
        cancel(target);
    }

    public static void cancel(TVCustomTarget target) {
        if (target == null) {
            return;
        }
        // Only a BasePlaceHolderRequest is recycled; a null request or any other request type is
        // left alone.
        Request cur = target.getBackgroundRequest();
        if (cur instanceof BasePlaceHolderRequest) {
            ((BasePlaceHolderRequest) cur).recycle();
        }
    }

    public static <TranscodeType> RequestBuilder<TranscodeType> applyViewScaleType(RequestBuilder<TranscodeType> request,
            View view) {
        // Views that are not ImageViews leave the request unchanged.
        if (view instanceof ImageView) {
            return applyScaleType(request, ((ImageView) view).getScaleType());
        }
        return request;
    }

    public static <TranscodeType> RequestBuilder<TranscodeType> applyScaleType(RequestBuilder<TranscodeType> request,
            ImageView.ScaleType scaleType) {
        // A null scale type, such as from a KitViewTarget without one, leaves the request
        // unchanged.
        if (scaleType == null) {
            return request;
        }
        // 外部指定了DownsampleStrategy,不自动修改
        if (request.getOptions().get(DownsampleStrategy.OPTION) != DownsampleStrategy.DEFAULT) {
            return request;
        }
        // 外部指定了transform,不自动修改
        if (request.getTransformations().size() > 0) {
            return request;
        }
        // 使用ImageView的ScaleType进行指定,这样默认使用与显示一致的变换结果
        switch (scaleType) {
            // Example: an ImageView with CENTER_CROP, on a request with the default downsample
            // strategy and no transformations, gets optionalCenterCrop(); the optional forms skip
            // resource types that have no such transformation instead of throwing.
            case CENTER_CROP: {
                return request.optionalCenterCrop();
            }
            case FIT_CENTER:
            case FIT_START:
            case FIT_END: {
                return request.optionalFitCenter();
            }
            // FIT_XY and CENTER_INSIDE both map to optionalCenterInside(). Types not listed, such as CENTER and
            // MATRIX, leave the request unchanged.
            case FIT_XY: {
                return request.optionalCenterInside();
            }
            case CENTER_INSIDE: {
                return request.optionalCenterInside();
            }
            default: {
                return request;
            }
        }
    }

    public static Glide getGlide(Context context) {
        // Returns Glide's process-wide instance, creating it on first use.
        return Glide.get(context);
    }

    private static AppRequestManager getAppManager(Context context) {
        // Double-checked locking: only the first caller's application context is used to build the
        // manager, and later contexts are ignored.
        if (appManager == null) {
            synchronized (GlideHelper.class) {
                if (appManager == null) {
                    Context appContext = context.getApplicationContext();
                    // The no-op Lifecycle means the manager is never told of start, stop or
                    // destroy events; lifecycle handling comes from the provider set on each call.
                    // Collections::emptySet always supplies an empty set.
                    appManager = new AppRequestManager(getGlide(appContext), new NoOpManagerListener(),
                            Collections::emptySet, appContext);
                }
            }
        }
        return appManager;
    }

    @SuppressLint("VisibleForTests")
    public static void registerComponents(Context context, GlideBuilder registry) {
        // Initialises Glide's singleton from the given builder.
        Glide.init(context, registry);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    public static void setupGlide(Glide builder) {
        // Installs an already built Glide instance as the singleton.
        Glide.init(builder);
    }

    /**
     * Listeners added here are dropped, so nothing registered on this lifecycle is ever called.
     */
    private static class NoOpManagerListener implements Lifecycle {

        @Override
        public void addListener(@NonNull LifecycleListener listener) {

        }

        @Override
        public void removeListener(@NonNull LifecycleListener listener) {

        }
    }

    // ----------------------------RequestBuilder Lifecycles start ---------------------------------------------------//
    public static <TranscodeType> TVCustomTarget<TranscodeType> intoContext(
            Context context,
            @NonNull RequestBuilder<TranscodeType> loadRequest,
            TVCustomTarget<TranscodeType> target) {
        // Same as intoActivity, but tied to the context's lifecycle provider.
        RequestDispatcher.dispatch(loadRequest.addListener(requestListener), target,
                LifecycleProvider.forContext(context))
                .begin();
        return target;
    }

    //Pick context
    public static TVCustomTarget<Drawable> loadContext(
            @NonNull Context context,
            @Nullable String url,
            TVCustomTarget<Drawable> target) {
        // withContext is used so an application context, or any context on the main thread, uses
        // Glide's own manager.
        return intoContext(context, withContext(context)
                .asDrawable()
                .load(url), target);
    }
    // ----------------------------RequestBuilder Lifecycles end ---------------------------------------------------//


    //------ callback with target --------------------------------------------------------------------------//
    public static <V extends View> TVCustomTarget<Drawable> loadDrawableToView(
            @NonNull V bindable, RequestBuilder<Drawable> loadRequest, BackgroundTarget callback) {
        // Zero ids for the null, error and loading placeholders.
        return loadWithPlaceholders(bindable, loadRequest, callback, 0, 0, 0);
    }

    public static <V extends View> TVCustomTarget<Drawable> loadWithPlaceholders(
            @NonNull V bindable, RequestBuilder<Drawable> loadRequest,
            BackgroundTarget callback,
            int nullResId,
            int errorResId,
            int loadingResId
    ) {
        // The callback goes into the DrawableTarget itself, along with the placeholder ids;
        // intoTarget then registers it through ViewAttachTarget.
        DrawableTarget<V> target = new DrawableTarget<>(bindable, callback);
        target.setNullPlaceholder(nullResId);
        target.setErrorPlaceholder(errorResId);
        target.setLoadingPlaceholder(loadingResId);
        return intoTarget(bindable, loadRequest, target);
    }

    /**
     * 加载图片到指定Target
     *
     * @param bindable 关联的View
     * @param request  加载请求
     * @param target   图片显示的Target
     * @param callback 背景显示的Target
     * @param <V>      关联View类型
     * @return KitViewTarget
     */
    public static <V extends View> TVCustomTarget<Drawable> loadTargetView(
            @NonNull V bindable,
            RequestBuilder<Drawable> request,
            TaggedBackgroundTarget target,
            BackgroundTarget callback
    ) {
        // The view callback and the sink are split as in loadWithHandler, but with a plain View
        // and no StateAwareView.
        KitViewTarget<V> viewTarget = new KitViewTarget<>(bindable, target);
        viewTarget.setDrawableSink(callback);
        return loadBoundTarget(bindable, request, viewTarget);
    }

    public static <V extends View> TVCustomTarget<Drawable> loadBoundTarget(@NonNull V bindable,
            @NonNull RequestBuilder<Drawable> loadRequest,
            KitViewTarget<V> viewTarget) {
        // With no StateAwareView, a non-null sink is wrapped in ViewForwardingTarget, built from
        // the plain view, instead of StateForwardingTarget.
        if (viewTarget.getDrawableSink() != null) {
            viewTarget.setDrawableSink(
                    new ViewForwardingTarget(bindable, viewTarget.getDrawableSink(), viewTarget.getKit()));
        }

        loadRequest = applyScaleType(loadRequest, viewTarget.getScaleType())
                .addListener(requestListener);

        // obtain binds no StateAwareView, so only attach events, or the manual call for an already
        // attached view, start the load.
        if (ThreadUtils.isMainThread() || syncLoad) {
            ViewBindTarget bindTarget = ViewBindTarget.obtain(loadRequest, viewTarget);
            if (androidx.core.view.ViewCompat.isAttachedToWindow(bindable)) {
                bindTarget.onViewAttachedToWindow(bindable);
            }
        } else {
            ViewBindTarget.obtain(loadRequest, viewTarget);
        }

        return viewTarget;
    }

    public static <V extends View, TranscodeType> TVCustomTarget<TranscodeType> intoTarget(@NonNull V bindable,
            RequestBuilder<TranscodeType> loadRequest, BaseTarget<V, TranscodeType> target) {
        return intoTargetWithHandler(bindable, loadRequest, target, null);
    }

    public static <V extends View, TranscodeType> TVCustomTarget<TranscodeType> intoTargetWithHandler(
            @NonNull V bindable,
            RequestBuilder<TranscodeType> loadRequest, BaseTarget<V, TranscodeType> target, Handler mainHandler) {
        // The handler is set before binding, so every callback from this load sees it; a null
        // handler is passed by intoTarget.
        target.setCustomHandler(mainHandler);
        // Scale type comes from the target's view, and only when that view is an ImageView.
        loadRequest = applyViewScaleType(loadRequest, target.getView())
                .addListener(requestListener);
        if (ThreadUtils.isMainThread() || syncLoad) {
            // Unlike the KitViewTarget paths, any BaseTarget and transcode type is bound through
            // ViewAttachTarget.
            ViewAttachTarget viewTarget = ViewAttachTarget.bind(loadRequest, target);
            if (androidx.core.view.ViewCompat.isAttachedToWindow(bindable)) {
                viewTarget.onViewAttachedToWindow(bindable);
            }
        } else {
            ViewAttachTarget.bind(loadRequest, target);
        }
        return target;
    }

    public static <V extends View> TVCustomTarget<Drawable> loadUrlWithListener(
            @NonNull V bindable, String url, BackgroundTarget callback) {
        return loadUrlWithPlaceholders(bindable, url, callback, 0, 0, 0);
    }

    public static <V extends View> TVCustomTarget<Drawable> loadUrlWithPlaceholders(
            @NonNull V bindable, String url, BackgroundTarget callback,
            int nullResId, int errorResId, int loadingResId) {
        // Placeholder ids pass unchanged to loadWithPlaceholders; the request comes from the
        // shared manager tied to this view.
        return loadWithPlaceholders(
                bindable,
                withView(bindable)
                        .asDrawable()
                        .load(url),
                callback,
                nullResId, errorResId, loadingResId);
    }

    public static <V extends View> TVCustomTarget<Drawable> loadUrlWithTarget(
            @NonNull V bindable,
            String url,
            TaggedBackgroundTarget target
    ) {
        return loadUrlWithTargetListener(bindable, url, target, null);
    }

    public static <V extends View> TVCustomTarget<Drawable> loadUrlWithTargetListener(
            @NonNull V bindable,
            String url,
            TaggedBackgroundTarget target, BackgroundTarget callback
    ) {
        // A null callback leaves the sink null, so loadBoundTarget does not wrap anything.
        KitViewTarget<V> viewTarget = new KitViewTarget<>(bindable, target);
        viewTarget.setDrawableSink(callback);

        return loadBoundTarget(bindable,
                withView(bindable)
                        .asDrawable()
                        .load(url),
                viewTarget
        );
    }

    public static <TranscodeType> TVCustomTarget<TranscodeType> intoFragment(@NonNull Fragment fragment,
            RequestBuilder<TranscodeType> loadRequest, TVCustomTarget<TranscodeType> target) {
        // Same as intoActivity, with the support fragment's lifecycle provider.
        RequestDispatcher.dispatch(loadRequest.addListener(requestListener), target,
                LifecycleProvider.forSupportFragment(fragment))
                .begin();
        return target;
    }
}
