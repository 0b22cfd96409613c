/*
 * Declares the image-loading service as a contract only, with no behavior of its own. Calls fall
 * into groups: with() to obtain a Glide RequestManager, into() and intoBitmap() to bind loads,
 * cancel() to undo them, setters for a URL converter, an executor, a picture format and an async
 * flag, and the lifecycle calls init, get and tearDown. Every into() and intoBitmap() returns a
 * TVCustomTarget, and one form of cancel takes a TVCustomTarget.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.lanvenex.video.kit.BackgroundTarget;
import com.lanvenex.video.kit.TaggedBackgroundTarget;
import com.tencent.qqlivetv.uikit.StateAwareView;

/**
 * Entry point for image loading. with() returns a request manager; into() binds a load to a
 * TVCustomTarget and returns a target. The overloads differ in what owns the load (context,
 * activity, fragment, view or StateAwareView), in the source (a URL string or a prepared builder
 * RequestBuilder), and in the kind of target.
 */
public interface ITVGlideService {
    /**
     * Each with() overload accepts a different owner type, from a plain Context to a
     * StateAwareView, and returns Glide's own RequestManager.
     */
    RequestManager with(Context context);
    RequestManager with(FragmentActivity activity);
    RequestManager with(Fragment fragment);
    RequestManager with(View view);
    /**
     * Takes the platform android.app.Fragment, which Android itself deprecated; the androidx
     * Fragment overload is its counterpart.
     */
    @Deprecated
    RequestManager with(android.app.Fragment fragment);
    RequestManager with(Activity activity);
    RequestManager with(StateAwareView view);

    <TranscodeType> TVCustomTarget<TranscodeType> into(
            Context context, RequestBuilder<TranscodeType> requestBuilder, TVCustomTarget<TranscodeType> target);

    /**
     * Overloads that take a String url are typed to Drawable, while builder overloads carry the
     * builder's TranscodeType through to the returned target.
     */
    TVCustomTarget<Drawable> into(Context context, String url, TVCustomTarget<Drawable> target);

    <TranscodeType> TVCustomTarget<TranscodeType> into(
            FragmentActivity activity, RequestBuilder<TranscodeType> requestBuilder,
            TVCustomTarget<TranscodeType> target);

    TVCustomTarget<Drawable> into(FragmentActivity activity, String url, TVCustomTarget<Drawable> target);

    <TranscodeType> TVCustomTarget<TranscodeType> into(Fragment fragment,
            RequestBuilder<TranscodeType> requestBuilder, TVCustomTarget<TranscodeType> target);

    TVCustomTarget<Drawable> into(Fragment fragment, String url, TVCustomTarget<Drawable> target);

    <V extends View> TVCustomTarget<Drawable> into(V view,
            String url, TaggedBackgroundTarget target);

    <V extends View> TVCustomTarget<Drawable> into(V view,
            String url, TaggedBackgroundTarget target, BackgroundTarget miniBackgroundTarget);

    <V extends View> TVCustomTarget<Drawable> into(V view,
            String url, BackgroundTarget backgroundTarget);

    <V extends View> TVCustomTarget<Drawable> into(V view, String url,
            BackgroundTarget miniBackgroundTarget, int placeholderId, int errorId, int fallbackId);

    <V extends View, TranscodeType> TVCustomTarget<TranscodeType> into(V view,
            RequestBuilder<TranscodeType> requestBuilder, TaggedViewTarget<V, TranscodeType> target);

    <V extends View, TranscodeType> TVCustomTarget<TranscodeType> into(V view,
            RequestBuilder<TranscodeType> requestBuilder, TaggedViewTarget<V, TranscodeType> target, Handler handler);

    <V extends View> TVCustomTarget<Drawable> into(
            V view, RequestBuilder<Drawable> requestBuilder, BackgroundTarget miniBackgroundTarget);

    <V extends View> TVCustomTarget<Drawable> into(
            V view, RequestBuilder<Drawable> requestBuilder, BackgroundTarget miniBackgroundTarget,
            int placeholderId, int errorId, int fallbackId);

    <V extends View> TVCustomTarget<Drawable> into(
            V view, RequestBuilder<Drawable> requestBuilder, TaggedBackgroundTarget target,
            BackgroundTarget miniBackgroundTarget);

    <V extends View> TVCustomTarget<Drawable> into(
            V view, RequestBuilder<Drawable> requestBuilder, KitViewTarget<V> target);

    /**
     * Takes a plain ImageView rather than a target object.
     */
    TVCustomTarget<Drawable> into(
            StateAwareView view, RequestBuilder<Drawable> requestBuilder, ImageView targetView);

    /**
     * Same as the ImageView form but accepts any View.
     */
    TVCustomTarget<Drawable> into(
            StateAwareView view, RequestBuilder<Drawable> requestBuilder, View targetView);

    TVCustomTarget<Drawable> into(StateAwareView view, RequestBuilder<Drawable> requestBuilder,
            TaggedBackgroundTarget target);

    TVCustomTarget<Drawable> into(StateAwareView view, RequestBuilder<Drawable> requestBuilder,
            TaggedBackgroundTarget target, BackgroundTarget miniBackgroundTarget);

    TVCustomTarget<Drawable> into(StateAwareView view, RequestBuilder<Drawable> requestBuilder,
                                  KitViewTarget<android.view.View> target);

    /**
     * TVCustomTarget has a slot for such a Handler (setCustomHandler), which
     * BasePlaceHolderRequest passes on to its BackgroundTarget.
     */
    TVCustomTarget<Drawable> into(StateAwareView view, RequestBuilder<Drawable> requestBuilder,
            TaggedBackgroundTarget target, BackgroundTarget miniBackgroundTarget, Handler handler);

    TVCustomTarget<Drawable> into(StateAwareView view, RequestBuilder<Drawable> requestBuilder,
            View targetView, BackgroundTarget miniBackgroundTarget);

    TVCustomTarget<Drawable> into(StateAwareView view, String url,
            TaggedBackgroundTarget target,
            BackgroundTarget miniBackgroundTarget);

    TVCustomTarget<Drawable> into(StateAwareView view, String url,
            TaggedBackgroundTarget target,
            BackgroundTarget miniBackgroundTarget, Handler handler);

    TVCustomTarget<Drawable> into(StateAwareView view, String url,
            View targetView, BackgroundTarget miniBackgroundTarget);

    TVCustomTarget<Drawable> into(StateAwareView view, String url,
            TaggedBackgroundTarget target);

    TVCustomTarget<Drawable> into(StateAwareView view, String url, ImageView targetView);

    /**
     * Bitmap-typed counterparts of the url overloads, offered only for FragmentActivity and
     * Fragment owners.
     */
    TVCustomTarget<Bitmap> intoBitmap(FragmentActivity activity, String url, TVCustomTarget<Bitmap> target);

    TVCustomTarget<Bitmap> intoBitmap(Fragment fragment, String url, TVCustomTarget<Bitmap> target);

    /**
     * Takes the raw TVCustomTarget type, so a target of any transcode type fits.
     */
    void cancel(TVCustomTarget target);

    void cancel(View view);

    void cancel(View view, TaggedBackgroundTarget target);

    /**
     * The three ints match the placeholderId, errorId and fallbackId parameters of the url and
     * builder into overloads.
     */
    void cancel(View view, int placeholderId, int errorId, int fallbackId);

    /**
     * UrlConverter declares no methods, so any implementing object fits this parameter.
     */
    void setGlideUrlConverter(UrlConverter urlConverter);

    /**
     * Takes a TaskExecutor, the same interface GlideDispatcher.setExecutor accepts.
     */
    void setGlideExecutor(TaskExecutor executor);

    void setPictureFormat(String format);

    void setEnableAsyncRequest(boolean enable);

    /**
     * Sets up with a GlideBuilder. The deprecated overload takes an already built Glide.
     */
    @SuppressLint("VisibleForTests")
    void init(Context context, GlideBuilder builder);

    /**
     * Deprecated form of init that takes an already built Glide instead of a builder.
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    void init(Glide glide);

    /**
     * Returns Glide's Glide type for the given Context.
     */
    Glide get(Context context);

    /**
     * Marked like init to suppress the VisibleForTests lint check.
     */
    @SuppressLint("VisibleForTests")
    void tearDown();

    /**
     * Deprecated; it takes the raw TVCustomTarget, whose background request slot is
     * getBackgroundRequest and setBackgroundRequest.
     */
    @Deprecated
    void removeBackgroundRequest(TVCustomTarget target);
}
