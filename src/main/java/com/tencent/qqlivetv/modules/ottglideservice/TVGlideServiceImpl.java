/*
 * Implements the Glide service as a thin facade with no fields. Each method except
 * setPictureFormat forwards to a static helper, GlideHelper for loads, clears and setup, and
 * GlideDispatcher for the executor and URL converter. The overloads differ by what the load is
 * tied to (a plain view, a StateAwareView, an activity, a fragment or a context) and by whether
 * they start from a URL string or a ready RequestBuilder. Two calls change their input on the way:
 * the async flag is negated, and the placeholder ids are passed in reverse order.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.lanvenex.video.kit.BackgroundTarget;
import com.lanvenex.video.kit.TaggedBackgroundTarget;
import com.tencent.qqlivetv.uikit.StateAwareView;

public class TVGlideServiceImpl implements ITVGlideService{
    @Override
    public void cancel( TVCustomTarget  target) {
        // Reaches GlideHelper.cancel; removeBackgroundRequest takes the same target type but goes
        // to a separate helper, cancelTarget.
        GlideHelper.cancel(target);
    }

    @Override
    public Glide get( Context context) {
        // The Glide instance comes from GlideHelper for this context; nothing is cached in this
        // class.
        return GlideHelper.getGlide(context);
    }

    /**
     * There are two init paths. This one takes an already built Glide; the Context overload takes a
     * GlideBuilder. Both end in GlideHelper.
     */
    @Override
    public void init (Glide glide) {
        GlideHelper.setupGlide(glide);
    }

    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  String url,  BackgroundTarget sink) {
        // Returns whatever target loadUrlWithListener gives back, and its type lets callers pass
        // it to cancel or removeBackgroundRequest later.
        return GlideHelper.loadUrlWithListener(view,url,sink);
    }

    @Override
    public  TVCustomTarget<Bitmap>  intoBitmap( FragmentActivity activity,  String url,  TVCustomTarget<Bitmap> target) {
        // The caller's bitmap target goes to the helper tied to a FragmentActivity here, or to a
        // Fragment in the overload below.
        return GlideHelper.loadBitmapActivity(activity,url,target);
    }

    @Override
    public void removeBackgroundRequest( TVCustomTarget target) {
        GlideHelper.cancelTarget(target);
    }

    @Override
    public void setEnableAsyncRequest (boolean enableAsync) {
        // The flag is negated: setEnableAsyncRequest(true) calls setSyncLoad(false), and passing
        // false turns sync loading on.
        GlideHelper.setSyncLoad(!enableAsync);
    }

    @Override
    public void setGlideExecutor (TaskExecutor taskExecutor) {
        // The executor and URL converter go to GlideDispatcher rather than GlideHelper.
        GlideDispatcher.setExecutor(taskExecutor);
    }


    @Override
    public void setGlideUrlConverter (UrlConverter converter) {
        GlideDispatcher.setUrlConverter(converter);
    }

    @Override
    public void setPictureFormat (String format) {
        // No loader here reads a picture format, so it changes nothing.
    }

    @Override
    public void tearDown () {
        // Only GlideHelper is torn down, because this facade holds no state to reset.
        GlideHelper.tearDown();
    }

    @Override
    public RequestManager with( Context context) {
        // The overload is chosen by the argument's static type, so a FragmentActivity held in a
        // Context variable reaches withContext here, not withFragmentActivity.
        return GlideHelper.withContext(context);
    }

    @Override
    public void cancel( View view) {
         // The plain clear by view; the overloads below add placeholder ids or a kit.
         GlideHelper.clear(view);
    }


    @Override
    public void init ( Context context,  GlideBuilder builder) {
        // Setup through a GlideBuilder: the context and builder go to
        // GlideHelper.registerComponents.
        GlideHelper.registerComponents(context,builder);
    }

    /**
     * The placeholder, error and fallback ids are handed on as the loading, error and null
     * placeholders; no range check is made here.
     */
    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  String url,  BackgroundTarget sink,  int placeholderId,  int errorId, int fallbackId) {
           // The ids reach GlideHelper in reverse order. For example, into(v, url, sink, 1, 2, 3)
           // calls loadUrlWithPlaceholders(v, url, sink, 3, 2, 1), so keep that order if either
           // signature changes.
           return GlideHelper.loadUrlWithPlaceholders(view,url,sink,fallbackId,errorId,placeholderId);
    }

    @Override
    public TVCustomTarget<Bitmap> intoBitmap(Fragment fragment,  String url,  TVCustomTarget<Bitmap> target) {
        return GlideHelper.loadBitmapFragment(fragment, url, target);
    }

    @Override
    public RequestManager with( Activity activity) {
        // The framework Activity overload; FragmentActivity and both Fragment types route to their
        // own helpers.
        return GlideHelper.withActivity(activity);
    }



    @Override
    public  void cancel ( View view,  int placeholderId,  int errorId, int fallbackId) {
         // Uses the same reversed order as the placeholder loads: fallbackId first, then errorId,
         // then placeholderId.
         GlideHelper.clearWithPlaceholders(view,fallbackId,errorId,placeholderId);
    }


    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  RequestBuilder<Drawable> requestBuilder,  BackgroundTarget sink) {
        // Starts from a ready RequestBuilder instead of a URL; the builder and sink are passed on
        // unchanged.
        return GlideHelper.loadDrawableToView(view,requestBuilder,sink);
    }

    @Override
    public RequestManager with( FragmentActivity activity) {
        return GlideHelper.withFragmentActivity(activity);
    }






    @Override
    public void cancel( View view,  TaggedBackgroundTarget kit) {
        // Clearing with a kit goes to clearWithCallback, separate from the plain view clear.
        GlideHelper.clearWithCallback(view,kit);
    }

    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  RequestBuilder<Drawable> requestBuilder,  BackgroundTarget sink,  int placeholderId,  int errorId, int fallbackId) {
        // The ids are reversed here too: placeholderId 1, errorId 2 and fallbackId 3 reach
        // loadWithPlaceholders as 3, 2, 1.
        return GlideHelper.loadWithPlaceholders(view,requestBuilder,sink,fallbackId,errorId,placeholderId);
    }

    @Override
    public RequestManager with( Fragment fragment) {
        return GlideHelper.withSupportFragment(fragment);
    }

    @Override
    public <V extends View, TranscodeType> TVCustomTarget<TranscodeType> into( V view,  RequestBuilder<TranscodeType> requestBuilder,  TaggedViewTarget<V, TranscodeType> target) {
        // The generic path, where the caller supplies its own TaggedViewTarget and its transcode
        // type sets the returned target's type.
        return GlideHelper.intoTarget(view,requestBuilder,target);
    }

    @Override
    public RequestManager with( android.app.Fragment fragment) {
        // Takes the framework android.app.Fragment, not the AndroidX Fragment of the overload
        // above.
        return GlideHelper.withFragment(fragment);
    }

    @Override
    public <V extends View, TranscodeType> TVCustomTarget<TranscodeType> into( V view,  RequestBuilder<TranscodeType> requestBuilder,  TaggedViewTarget<V, TranscodeType> target,  Handler handler) {
        // Same as the generic into above, plus a Handler passed through to intoTargetWithHandler.
        return GlideHelper.intoTargetWithHandler(view,requestBuilder,target,handler);
    }

    @Override
    public RequestManager with( View view) {
        return GlideHelper.withView(view);
    }



    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  String url,  TaggedBackgroundTarget kit) {
        // URL load whose request tags and drawables go through the given TaggedBackgroundTarget
        // kit.
        return GlideHelper.loadUrlWithTarget(view,url,kit);
    }

    @Override
    public RequestManager with( StateAwareView view) {
        return GlideHelper.withBindable(view);
    }


    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  String url,  TaggedBackgroundTarget kit,  BackgroundTarget sink) {
        // Both the kit and the extra BackgroundTarget sink go to loadUrlWithTargetListener.
        return GlideHelper.loadUrlWithTargetListener(view,url,kit,sink);
    }

    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  RequestBuilder<Drawable> requestBuilder,  TaggedBackgroundTarget kit,  BackgroundTarget sink) {
        return GlideHelper.loadTargetView(view,requestBuilder,kit,sink);
    }



    @Override
    public <V extends View> TVCustomTarget<Drawable> into( V view,  RequestBuilder<Drawable> requestBuilder,  KitViewTarget<V> kit) {
        // The caller builds the KitViewTarget, so its kit, tag ids and any bounds-based size
        // provider are already set when loadBoundTarget runs.
        return GlideHelper.loadBoundTarget(view,requestBuilder,kit);
    }




    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  String url,  TaggedBackgroundTarget kit) {
        // The StateAwareView overloads take it as the first argument and load into a kit, a
        // separate target view or an ImageView named after it.
        return GlideHelper.loadUrlCallback(view,url,kit);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  RequestBuilder<Drawable> requestBuilder,  TaggedBackgroundTarget kit) {
        return GlideHelper.loadCallback(view,requestBuilder,kit);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  String url,  View targetView,  BackgroundTarget sink) {
        // The StateAwareView and the view that shows the drawable are separate arguments;
        // targetView is passed on together with the sink.
        return GlideHelper.loadUrlView(view,url,targetView,sink);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  RequestBuilder<Drawable> requestBuilder,  View targetView) {
        return GlideHelper.loadView(view,requestBuilder,targetView);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  RequestBuilder<Drawable> requestBuilder,  View targetView,  BackgroundTarget sink) {
        return GlideHelper.loadViewCallback(view,requestBuilder,targetView,sink);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  String url,  ImageView targetView) {
        // ImageView targets take no sink, in either the URL form or the builder form.
        return GlideHelper.loadUrlImageView(view,url,targetView);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  RequestBuilder<Drawable> requestBuilder,  ImageView targetView) {
        return GlideHelper.loadImageView(view,requestBuilder,targetView);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  String url,  TaggedBackgroundTarget kit,  BackgroundTarget sink) {
        return GlideHelper.loadUrlWithCallback(view,url,kit,sink);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  String url,  TaggedBackgroundTarget kit,  BackgroundTarget sink,  Handler handler) {
        // The Handler variants pass the Handler as the last argument to their helper.
        return GlideHelper.loadUrlWithHandler(view,url,kit,sink,handler);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  RequestBuilder<Drawable> requestBuilder,  TaggedBackgroundTarget kit,  BackgroundTarget sink) {
        return GlideHelper.loadWithCallback(view,requestBuilder,kit,sink);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  RequestBuilder<Drawable> requestBuilder,  TaggedBackgroundTarget kit,  BackgroundTarget sink,  Handler handler) {
        return GlideHelper.loadWithHandler(view,requestBuilder,kit,sink,handler);
    }

    @Override
    public TVCustomTarget<Drawable> into( StateAwareView view,  RequestBuilder<Drawable> requestBuilder,  KitViewTarget<View> kit) {
        // The kit target's view type is fixed to View here, unlike the generic KitViewTarget
        // overload above, and the call goes to GlideHelper.submit.
        return GlideHelper.submit(view,requestBuilder,kit);
    }



    @Override
    public TVCustomTarget<Drawable> into( FragmentActivity activity,  String url,  TVCustomTarget<Drawable> target) {
        // The Activity, Fragment and Context overloads take a ready TVCustomTarget and return what
        // the helper gives back; the builder forms keep the builder's transcode type.
        return GlideHelper.loadActivity(activity,url,target);
    }

    @Override
    public <TranscodeType> TVCustomTarget<TranscodeType> into( FragmentActivity activity,  RequestBuilder<TranscodeType> requestBuilder,  TVCustomTarget<TranscodeType> target) {
        return GlideHelper.intoActivity(activity,requestBuilder,target);
    }


    @Override
    public TVCustomTarget<Drawable> into( Fragment fragment,  String url,  TVCustomTarget<Drawable> target) {
        return GlideHelper.loadFragment(fragment,url,target);
    }

    @Override
    public <TranscodeType> TVCustomTarget<TranscodeType> into( Fragment fragment,  RequestBuilder<TranscodeType> requestBuilder,  TVCustomTarget<TranscodeType> target) {
        return GlideHelper.intoFragment(fragment,requestBuilder,target);
    }



    @Override
    public  TVCustomTarget<Drawable> into( Context context,  String url,  TVCustomTarget<Drawable>  target) {
        // A Fragment's host or a FragmentActivity passed as a plain Context reaches loadContext
        // here, because the overload follows the static type.
        return GlideHelper.loadContext(context,url,target);
    }

    @Override
    public <TranscodeType> TVCustomTarget<TranscodeType> into(Context context, RequestBuilder<TranscodeType> requestBuilder, TVCustomTarget<TranscodeType> target) {
        return GlideHelper.intoContext(context,requestBuilder,target);
    }




}
