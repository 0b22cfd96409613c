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

import com.bumptech.glide.g;
import com.bumptech.glide.h;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.lanvenex.video.kit.KitBackgroundTarget;
import com.lanvenex.video.kit.TaggedBackgroundTarget;
import com.tencent.qqlivetv.uikit.StateAwareView;

/**
 * Entry point for image loading. with() returns a request manager; into() binds a load to a
 * TVCustomTarget and returns a target. The overloads differ in what owns the load (context,
 * activity, fragment, view or StateAwareView), in the source (a URL string or a prepared builder
 * j), and in the kind of target.
 */
public interface ITVGlideService {
    k with(Context context);
    k with(FragmentActivity activity);
    k with(Fragment fragment);
    k with(View view);
    @Deprecated
    k with(android.app.Fragment fragment);
    k with(Activity activity);
    k with(StateAwareView view);

    <TranscodeType> TVCustomTarget<TranscodeType> into(
            Context context, j<TranscodeType> requestBuilder, TVCustomTarget<TranscodeType> target);

    /**
     * Same as the builder overload, but it starts from a URL and loads a Drawable.
     */
    TVCustomTarget<Drawable> into(Context context, String url, TVCustomTarget<Drawable> target);

    <TranscodeType> TVCustomTarget<TranscodeType> into(
            FragmentActivity activity, j<TranscodeType> requestBuilder,
            TVCustomTarget<TranscodeType> target);

    TVCustomTarget<Drawable> into(FragmentActivity activity, String url, TVCustomTarget<Drawable> target);

    <TranscodeType> TVCustomTarget<TranscodeType> into(Fragment fragment,
            j<TranscodeType> requestBuilder, TVCustomTarget<TranscodeType> target);

    TVCustomTarget<Drawable> into(Fragment fragment, String url, TVCustomTarget<Drawable> target);

    <V extends View> TVCustomTarget<Drawable> into(V view,
            String url, TaggedBackgroundTarget target);

    <V extends View> TVCustomTarget<Drawable> into(V view,
            String url, TaggedBackgroundTarget target, KitBackgroundTarget miniBackgroundTarget);

    <V extends View> TVCustomTarget<Drawable> into(V view,
            String url, KitBackgroundTarget backgroundTarget);

    <V extends View> TVCustomTarget<Drawable> into(V view, String url,
            KitBackgroundTarget miniBackgroundTarget, int placeholderId, int errorId, int fallbackId);

    <V extends View, TranscodeType> TVCustomTarget<TranscodeType> into(V view,
            j<TranscodeType> requestBuilder, ViewTarget<V, TranscodeType> target);

    <V extends View, TranscodeType> TVCustomTarget<TranscodeType> into(V view,
            j<TranscodeType> requestBuilder, ViewTarget<V, TranscodeType> target, Handler handler);

    <V extends View> TVCustomTarget<Drawable> into(
            V view, j<Drawable> requestBuilder, KitBackgroundTarget miniBackgroundTarget);

    <V extends View> TVCustomTarget<Drawable> into(
            V view, j<Drawable> requestBuilder, KitBackgroundTarget miniBackgroundTarget,
            int placeholderId, int errorId, int fallbackId);

    <V extends View> TVCustomTarget<Drawable> into(
            V view, j<Drawable> requestBuilder, TaggedBackgroundTarget target,
            KitBackgroundTarget miniBackgroundTarget);

    <V extends View> TVCustomTarget<Drawable> into(
            V view, j<Drawable> requestBuilder, KitViewTarget<V> target);

    TVCustomTarget<Drawable> into(
            StateAwareView view, j<Drawable> requestBuilder, ImageView targetView);

    TVCustomTarget<Drawable> into(
            StateAwareView view, j<Drawable> requestBuilder, View targetView);

    TVCustomTarget<Drawable> into(StateAwareView view, j<Drawable> requestBuilder,
            TaggedBackgroundTarget target);

    TVCustomTarget<Drawable> into(StateAwareView view, j<Drawable> requestBuilder,
            TaggedBackgroundTarget target, KitBackgroundTarget miniBackgroundTarget);

    TVCustomTarget<Drawable> into(StateAwareView view, j<Drawable> requestBuilder,
                                  KitViewTarget<android.view.View> target);

    TVCustomTarget<Drawable> into(StateAwareView view, j<Drawable> requestBuilder,
            TaggedBackgroundTarget target, KitBackgroundTarget miniBackgroundTarget, Handler handler);

    TVCustomTarget<Drawable> into(StateAwareView view, j<Drawable> requestBuilder,
            View targetView, KitBackgroundTarget miniBackgroundTarget);

    TVCustomTarget<Drawable> into(StateAwareView view, String url,
            TaggedBackgroundTarget target,
            KitBackgroundTarget miniBackgroundTarget);

    TVCustomTarget<Drawable> into(StateAwareView view, String url,
            TaggedBackgroundTarget target,
            KitBackgroundTarget miniBackgroundTarget, Handler handler);

    TVCustomTarget<Drawable> into(StateAwareView view, String url,
            View targetView, KitBackgroundTarget miniBackgroundTarget);

    TVCustomTarget<Drawable> into(StateAwareView view, String url,
            TaggedBackgroundTarget target);

    TVCustomTarget<Drawable> into(StateAwareView view, String url, ImageView targetView);

    /**
     * Loads into a Bitmap target instead of a Drawable target.
     */
    TVCustomTarget<Bitmap> intoBitmap(FragmentActivity activity, String url, TVCustomTarget<Bitmap> target);

    TVCustomTarget<Bitmap> intoBitmap(Fragment fragment, String url, TVCustomTarget<Bitmap> target);

    /**
     * The cancel() overloads stop loads bound to the given target or view.
     */
    void cancel(TVCustomTarget target);

    void cancel(View view);

    void cancel(View view, TaggedBackgroundTarget target);

    void cancel(View view, int placeholderId, int errorId, int fallbackId);

    /**
     * The converter and the executor are process-wide settings.
     */
    void setGlideUrlConverter(UrlConverter urlConverter);

    void setGlideExecutor(TaskExecutor executor);

    void setPictureFormat(String format);

    void setEnableAsyncRequest(boolean enable);

    /**
     * Sets up with a builder h. The deprecated overload takes an already built g.
     */
    @SuppressLint("VisibleForTests")
    void init(Context context, h builder);

    @Deprecated
    @SuppressLint("VisibleForTests")
    void init(g glide);

    g get(Context context);

    @SuppressLint("VisibleForTests")
    void tearDown();

    @Deprecated
    void removeBackgroundRequest(TVCustomTarget target);
}
