package com.tencent.qqlivetv.modules.ottglideservice;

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
import com.lanvenex.video.kit.BackgroundTarget;
import com.lanvenex.video.kit.TaggedBackgroundTarget;
import com.tencent.qqlivetv.uikit.StateAwareView;

/**
 * Stateless facade: it has no fields, and every call forwards to static methods of GlideHelper or
 * GlideDispatcher. All instances therefore share one global state.
 */
public class TVGlideServiceImpl implements ITVGlideService{
    @Override
    public void cancel( TVCustomTarget  target) {
        GlideHelper.cancel(target);
    }

    @Override
    public g get( Context context) {
        return GlideHelper.get(context);
    }

    /**
     * There are two init paths. This one takes an already built g; the Context overload takes a
     * builder h. Both end in GlideHelper.
     */
    @Override
    public void init (g glide) {
        GlideHelper. init(glide);
    }

    /**
     * With a bare null as the second argument, the String and j overloads are ambiguous and the
     * call does not compile. Cast the null to pick one.
     */
    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  String url,  BackgroundTarget sink) {
        return GlideHelper.into(view,url,sink);
    }

    @Override
    public  TVCustomTarget<Bitmap>  intoBitmap( FragmentActivity activity,  String url,  TVCustomTarget<Bitmap> target) {
        return GlideHelper.intoBitmap(activity,url,target);
    }

    @Override
    public void removeBackgroundRequest( TVCustomTarget target) {
        GlideHelper.removeBackgroundRequest(target);
    }

    @Override
    public void setEnableAsyncRequest (boolean enableAsync) {
        GlideHelper.setEnableAsyncRequest(enableAsync);
    }

    /**
     * The executor and the URL converter are kept by GlideDispatcher, not GlideHelper. They apply
     * to every caller of the service.
     */
    @Override
    public void setGlideExecutor (TaskExecutor taskExecutor) {
        GlideDispatcher.setGlideExecutor(taskExecutor);
    }


    @Override
    public void setGlideUrlConverter (UrlConverter converter) {
        GlideDispatcher.setGlideUrlConverter(converter);
    }

    @Override
    public void setPictureFormat (String format) {
        GlideHelper.setPictureFormat(format);
    }

    /**
     * Acts on the static GlideHelper state, so it affects every holder of the service.
     */
    @Override
    public void tearDown () {
        GlideHelper.tearDown();
    }

    /**
     * Each with overload, for Context, Activity, FragmentActivity, both Fragment types, View and
     * StateAwareView, forwards to the matching GlideHelper.with.
     */
    @Override
    public k with( Context context) {
        return GlideHelper.with(context);
    }

    @Override
    public void cancel( View view) {
         GlideHelper.cancel(view);
    }


    @Override
    public void init ( Context context,  h builder) {
        GlideHelper.init(context,builder);
    }

    /**
     * Width, height and options are forwarded unchanged; no range check is made here.
     */
    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  String url,  BackgroundTarget sink,  int width,  int height, int options) {
           return GlideHelper.into(view,url,sink,width,height,options);
    }

    @Override
    public TVCustomTarget<Bitmap> intoBitmap(Fragment fragment,  String url,  TVCustomTarget<Bitmap> target) {
        return GlideHelper.intoBitmap(fragment, url, target);
    }

    @Override
    public k with( Activity activity) {
        return GlideHelper.with(activity);
    }



    @Override
    public  void cancel ( View view,  int width,  int height, int options) {
         GlideHelper.cancel(view,width,height,options);
    }


    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  j<Drawable> requestBuilder,  BackgroundTarget sink) {
        return GlideHelper.into(view,requestBuilder,sink);
    }

    @Override
    public k with( FragmentActivity activity) {
        return GlideHelper.with(activity);
    }






    @Override
    public void cancel( View view,  TaggedBackgroundTarget kit) {
        GlideHelper.cancel(view,kit);
    }

    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  j<Drawable> requestBuilder,  BackgroundTarget sink,  int width,  int height, int options) {
        return GlideHelper.into(view,requestBuilder,sink,width,height,options);
    }

    @Override
    public k with( Fragment fragment) {
        return GlideHelper.with(fragment);
    }

    @Override
    public <V extends View, TranscodeType> TVCustomTarget<TranscodeType> into( V view,  j<TranscodeType> requestBuilder,  TaggedViewTarget<V, TranscodeType> target) {
        return GlideHelper.into(view,requestBuilder,target);
    }

    @Override
    public k with( android.app.Fragment fragment) {
        return GlideHelper.with(fragment);
    }

    /**
     * The Handler is forwarded as is; this class posts nothing to it.
     */
    @Override
    public <V extends View, TranscodeType> TVCustomTarget<TranscodeType> into( V view,  j<TranscodeType> requestBuilder,  TaggedViewTarget<V, TranscodeType> target,  Handler handler) {
        return GlideHelper.into(view,requestBuilder,target,handler);
    }

    @Override
    public k with( View view) {
        return GlideHelper.with(view);
    }



    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  String url,  TaggedBackgroundTarget kit) {
        return GlideHelper.into(view,url,kit);
    }

    @Override
    public k with( StateAwareView view) {
        return GlideHelper. with(view);
    }


    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  String url,  TaggedBackgroundTarget kit,  BackgroundTarget sink) {
        return GlideHelper.into(view,url,kit,sink);
    }

    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  j<Drawable> requestBuilder,  TaggedBackgroundTarget kit,  BackgroundTarget sink) {
        return GlideHelper.into(view,requestBuilder,kit,sink);
    }



    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  j<Drawable> requestBuilder,  KitViewTarget<V> kit) {
        return GlideHelper.into(view,requestBuilder,kit);
    }




    /**
     * In the StateAwareView overloads, the StateAwareView is passed to GlideHelper alongside the
     * separate target view or kit.
     */
    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  String url,  TaggedBackgroundTarget kit) {
        return GlideHelper.into(view,url,kit);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  j<Drawable> requestBuilder,  TaggedBackgroundTarget kit) {
        return GlideHelper.into(view,requestBuilder,kit);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  String url,  View targetView,  BackgroundTarget sink) {
        return GlideHelper.into(view,url,targetView,sink);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  j<Drawable> requestBuilder,  View targetView) {
        return GlideHelper.into(view,requestBuilder,targetView);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  j<Drawable> requestBuilder,  View targetView,  BackgroundTarget sink) {
        return GlideHelper.into(view,requestBuilder,targetView,sink);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  String url,  ImageView targetView) {
        return GlideHelper.into(view,url,targetView);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  j<Drawable> requestBuilder,  ImageView targetView) {
        return GlideHelper.into(view,requestBuilder,targetView);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  String url,  TaggedBackgroundTarget kit,  BackgroundTarget sink) {
        return GlideHelper.into(view,url,kit,sink);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  String url,  TaggedBackgroundTarget kit,  BackgroundTarget sink,  Handler handler) {
        return GlideHelper.into(view,url,kit,sink,handler);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  j<Drawable> requestBuilder,  TaggedBackgroundTarget kit,  BackgroundTarget sink) {
        return GlideHelper.into(view,requestBuilder,kit,sink);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  j<Drawable> requestBuilder,  TaggedBackgroundTarget kit,  BackgroundTarget sink,  Handler handler) {
        return GlideHelper.into(view,requestBuilder,kit,sink,handler);
    }

    /**
     * Unlike the generic KitViewTarget<V> overload, this one takes KitViewTarget<View>, so a
     * KitViewTarget<ImageView> does not match it.
     */
    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  j<Drawable> requestBuilder,  KitViewTarget<View> kit) {
        return GlideHelper.into(view,requestBuilder,kit);
    }



    /**
     * The FragmentActivity, Fragment and Context forms take a caller-made TVCustomTarget and
     * return whatever GlideHelper returns.
     */
    @Override
    public TVCustomTarget<Drawable> into( FragmentActivity activity,  String url,  TVCustomTarget<Drawable> target) {
        return GlideHelper.into(activity,url,target);
    }

    @Override
    public <TranscodeType> TVCustomTarget<TranscodeType> into( FragmentActivity activity,  j<TranscodeType> requestBuilder,  TVCustomTarget<TranscodeType> target) {
        return GlideHelper.into(activity,requestBuilder,target);
    }


    @Override
    public TVCustomTarget<Drawable> into( Fragment fragment,  String url,  TVCustomTarget<Drawable> target) {
        return GlideHelper.into(fragment,url,target);
    }

    @Override
    public <TranscodeType> TVCustomTarget<TranscodeType> into( Fragment fragment,  j<TranscodeType> requestBuilder,  TVCustomTarget<TranscodeType> target) {
        return GlideHelper.into(fragment,requestBuilder,target);
    }



    @Override
    public  TVCustomTarget<Drawable> into( Context context,  String url,  TVCustomTarget<Drawable>  target) {
        return GlideHelper.into(context,url,target);
    }

    @Override
    public <TranscodeType> TVCustomTarget<TranscodeType> into(Context context, j<TranscodeType> requestBuilder, TVCustomTarget<TranscodeType> target) {
        return GlideHelper.into(context,requestBuilder,target);
    }




}
