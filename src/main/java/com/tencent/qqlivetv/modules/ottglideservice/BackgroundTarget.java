/*
 * Wraps another Glide Target so that Glide's callbacks, which may arrive on any thread, reach the
 * wrapped target on the main thread, with only the most recent pending callback kept. A Status
 * value guarded by the instance lock tracks each load through start, completion, failure, clearing
 * and a two-step destroy, and callbacks are dropped once the target is destroyed. The resource
 * held by the current SingleRequest is acquired through reflection when a load completes, queued
 * in toRelease when replaced, and released by clearRemaining after a clear. begin starts a load
 * through GlideDispatcher, and setOverrideSize must run before Glide asks getSize.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lanvenex.utils.log.AppLog;
import com.tencent.qqlivetv.utils.ThreadUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps a target so its callbacks run on the main thread. It also keeps the loaded resource
 * acquired through EngineResource.acquire until a clear or a new load releases it through release.
 */
public class BackgroundTarget<Z> implements Target<Z> {

    /**
     * Read once at class load; gates model logging, retain counting and the getSize exception.
     */
    private static final boolean logEnabled = AppLog.isDebugBuild();
    private static final Object NONE = new Object();
    /**
     * Shared by all instances and used only when logEnabled, mapping each acquired resource to the
     * number of acquires not yet released.
     */
    private final static ConcurrentHashMap<Resource<?>, Integer> retainCounters = new ConcurrentHashMap<>();

    private final Target<Z> target;
    /**
     * Volatile because it is created lazily by whichever thread first posts a callback, or
     * supplied through setHandler.
     */
    private volatile Handler mHandler;
    private Request request;
    /**
     * Last non-null request set here; unlike request it survives setRequest(null), so
     * onLoadCleared can compare it with the wrapped target's request.
     */
    private Request lastTimeRequest;
    private Resource<Z> currentResource;
    /**
     * Resources replaced by setCurrentResource wait here until clearRemaining releases them.
     */
    private final ArrayList<Resource<Z>> toRelease = new ArrayList<>();
    /**
     * The one callback still pending on the handler; LatestRunnable compares itself with it so a
     * superseded callback does nothing.
     */
    private volatile Runnable latestCb;
    private boolean sizeSet;
    /**
     * MIN_VALUE until setOverrideSize runs; sizeSet, not these values, tells getSize whether they
     * are valid.
     */
    private int width = Integer.MIN_VALUE;
    private int height = Integer.MIN_VALUE;
    private Status status;
    /**
     * Per-thread, so only the thread inside clear sees NONE, and only between the two set calls
     * there.
     */
    private final ThreadLocal<Object> skipCallbackFlag = new ThreadLocal<>();
    private Object bindBitmapRequestObj;

    private Handler getHandler() {
        // Falls back to a handler on the main looper when setHandler was not called.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (AppLog.isDebugBuild()) {
            AppLog.debug("BackgroundTarget", "getHandler = " + mHandler);
        }
        return mHandler;
    }

    public BackgroundTarget(Target<Z> target) {
        this.target = target;
    }


    /**
     * Destoryed makes callbacks be ignored; WaitDestoryed marks a finished load cleared with a
     * callback still pending, and clearRemaining turns it into Destoryed.
     */
    private enum Status {
        Started, Completed, Failed, Cleared, WaitDestoryed, Destoryed
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    private void dispatchRunnable(Runnable command) {
        GlideDispatcher.execute(command);
    }

    public void begin(RequestBuilder<Z> builder) {
        if (logEnabled) {
            try {
                // debug only: read the builder's model by reflection for logging
                Field declaredField = com.bumptech.glide.RequestBuilder.class.getDeclaredField("model");
                declaredField.setAccessible(true);
                bindBitmapRequestObj = declaredField.get(builder);
            } catch (NoSuchFieldException e) {
                AppLog.info("BackgroundTarget", e.getMessage());
            } catch (IllegalAccessException e) {
                AppLog.info("BackgroundTarget", e.getMessage());
            }
            if (AppLog.isDebugBuild()) {
                AppLog.debug("BackgroundTarget", "begin " + hashCode() + " " + bindBitmapRequestObj);
            }
        }
        // Before the load is handed to GlideDispatcher, a destroyed or destroy-pending state is
        // reset so the new load's callbacks are not ignored. Example: after clear(true, false) on
        // a finished load the status is WaitDestoryed, and begin turns it back into Completed.
        dispatchRunnable(() -> {
            synchronized (BackgroundTarget.this) {
                if (status == Status.Destoryed) {
                    status = Status.Cleared;
                } else if (status == Status.WaitDestoryed) {
                    status = Status.Completed;
                }
            }
            builder.into(this);
            if (logEnabled && AppLog.isDebugBuild()) {
                AppLog.debug("BackgroundTarget", "begin requestChanged new Target " + hashCode() + " " + bindBitmapRequestObj);
            }
        });
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
    }

    /**
     * isPendingCallback makes later callbacks be ignored; isSkipCallback makes callbacks fired
     * during request.clear run on this thread.
     */
    public void clear(boolean isPendingCallback, boolean isSkipCallback) {
        if (logEnabled && AppLog.isDebugBuild()) {
            AppLog.debug("BackgroundTarget", "clear " + hashCode() + " " + bindBitmapRequestObj);
        }

        boolean shouldClearRemain = false;
        synchronized (BackgroundTarget.this) {
            setCurrentResource(null);
            // Example: Started with isPendingCallback true becomes Destoryed and the queued
            // resources are released below; Completed with isPendingCallback true becomes
            // WaitDestoryed, and with false stays Completed, in both cases leaving the release to
            // onLoadCleared.
            if (status != Status.Completed && status != Status.WaitDestoryed && status != Status.Destoryed) {
                if (isPendingCallback) {
                    status = Status.Destoryed;
                }
                shouldClearRemain = true;
            } else if (isPendingCallback) {
                if (status != Status.Destoryed)
                    status = Status.WaitDestoryed;
            } else {
                status = Status.Completed;
            }
        }

        // callbacks raised on this thread while clearing run synchronously
        if (isSkipCallback) {
            skipCallbackFlag.set(NONE);
        }
        // finally resets the thread-local so later callbacks on this thread are posted again, even
        // if clear throws an Error.
        try {
            final Request request = getRequest();
            if (request != null && !request.isCleared()) {
                try {
                    request.clear();
                } catch (Exception e) {
                    AppLog.error("BackgroundTarget", "clear exception: " + e.getMessage());
                }
            }
        } finally {
            if (isSkipCallback) {
                skipCallbackFlag.set(null);
            }
        }

        if (shouldClearRemain) {
            clearRemaining();
        }
    }

    @Override
    public Request getRequest() {
        return this.request;
    }

    private Request getLastRequest() {
        return this.lastTimeRequest;
    }

    /*
     * Request bound to the wrapped target.
     * */
    public Request getCurrentRequest() {
        // A BackgroundRequestHolder keeps its request apart from Target.getRequest, so it is read
        // through getBackgroundRequest.
        Target t = this.target;
        if (t instanceof BackgroundRequestHolder) {
            return ((BackgroundRequestHolder) t).getBackgroundRequest();
        }
        return t.getRequest();
    }

    @Override
    public void setRequest(Request request) {
        this.request = request;
        if (request != null) {
            lastTimeRequest = request;
        }
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Without setOverrideSize the callback never fires; debug builds throw
        // IllegalStateException instead.
        if (sizeSet) {
            cb.onSizeReady(width, height);
        } else {
            if (logEnabled) throw new IllegalStateException("Size must be set when call getSize !");
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        //set the request on the target again when loading starts.
        postCallback(() -> {
            synchronized (BackgroundTarget.this) {
                // A destroyed target ignores the start; otherwise any held resource is queued for
                // release.
                if (status == Status.Destoryed) return;
                status = Status.Started;
                target.onLoadStarted(placeholder);
                setRequestOnTarget(getRequest());
                setCurrentResource(null);
                if (logEnabled && AppLog.isDebugBuild()) {
                    AppLog.debug("BackgroundTarget", "onLoadStarted " + hashCode() + " " + bindBitmapRequestObj);
                }
            }
        });
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        postCallback(() -> {
            synchronized (BackgroundTarget.this) {
                if (status == Status.Destoryed) return;
                status = Status.Failed;
                target.onLoadFailed(errorDrawable);
                setRequestOnTarget(getRequest());
                setCurrentResource(null);
                if (logEnabled && AppLog.isDebugBuild()) {
                    AppLog.debug("BackgroundTarget", "onLoadFailed " + hashCode() + " " + bindBitmapRequestObj);
                }
            }
        });
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        if (logEnabled && AppLog.isDebugBuild()) {
            AppLog.debug("BackgroundTarget", "onResourceReady begin state:" + status + hashCode() + " " + bindBitmapRequestObj);
        }
        // Status and acquisition happen on Glide's calling thread, so the resource is already held
        // before the posted delivery runs.
        synchronized (BackgroundTarget.this) {
            if (status == Status.Destoryed || status == Status.WaitDestoryed)
                return;
            status = Status.Completed;
            setCurrentResource(getResourceFromRequest());
        }
        postCallback(() -> deliverResource(resource, transition));
    }

    private void deliverResource(Z resource, Transition<? super Z> transition) {
        synchronized (BackgroundTarget.this) {
            // Checked again because clear may have run between onResourceReady and this posted
            // delivery.
            if (status == Status.Destoryed || status == Status.WaitDestoryed)
                return;
            setRequestOnTarget(getRequest());
            target.onResourceReady(resource, transition);
            if (logEnabled && AppLog.isDebugBuild()) {
                AppLog.debug("BackgroundTarget", "onResourceReady " + hashCode() + " " + bindBitmapRequestObj);
            }
        }
    }

    //ensure callback in main thread
    private synchronized void postCallback(Runnable runnable) {
        // Removing the previous callback keeps only the newest, so a start followed quickly by a
        // ready result delivers just the ready result.
        if (latestCb != null) {
            getHandler().removeCallbacks(latestCb);
            latestCb = null;
        }
        // Runs inline on the main thread, or when clear set skipCallbackFlag on this thread;
        // everything else is posted to the handler.
        if (!ThreadUtils.isMainThread() && skipCallbackFlag.get() != NONE) {
            latestCb = new LatestRunnable(runnable);
            getHandler().post(latestCb);
        } else {
            runnable.run();
        }
    }

    private class LatestRunnable implements Runnable {

        public LatestRunnable(Runnable runnable) {
            mTask = runnable;
        }

        private final Runnable mTask;

        @Override
        public void run() {
            synchronized (BackgroundTarget.this) {
                // removeCallbacks cannot stop a callback the handler has already dequeued, so a
                // superseded one returns here.
                if (latestCb != this) return;
                latestCb = null;
            }
            mTask.run();
        }
    }

    @Override
    public void onDestroy() {
//        onDestroy at mainThread
        runOnMainThread(target::onDestroy);
    }

    @Override
    public void onStart() {
        runOnMainThread(target::onStart);
    }

    @Override
    public void onStop() {
        runOnMainThread(target::onStop);
    }

    private void runOnMainThread(Runnable runnable) {
        // Lifecycle calls run inline on the main thread and otherwise go to GlideDispatcher.post;
        // unlike postCallback, none are dropped or superseded.
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        }else {
            GlideDispatcher.post(runnable);
        }
    }

    public void setOverrideSize(int width, int height) {
        // The values are passed unchanged to the size callback in getSize.
        this.sizeSet = true;
        this.width = width;
        this.height = height;
    }

    public void setRequestOnTarget(Request request) {
        //绑定requestHolder
        Target t = this.target;
        // Same split as getCurrentRequest: a holder stores the request through
        // setBackgroundRequest, any other target through setRequest.
        if (t instanceof BackgroundRequestHolder) {
            ((BackgroundRequestHolder) t).setBackgroundRequest(request);
        } else {
            t.setRequest(request);
        }
    }

    /**
     * Null unless the current request is a SingleRequest. Glide keeps the loaded resource in the
     * request's private field and counts its users in EngineResource's package-private
     * acquire and release, so both are reached by reflection.
     */
    private static Object readField(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class itself, not its superclasses; any
            // reflective failure is logged and yields null.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            AppLog.info("BackgroundTarget", e.getMessage());
            return null;
        }
    }

    private static void callEngineResource(Resource<?> resource, String method) {
        try {
            // A missing or inaccessible method, or one that throws, is only logged, so the acquire
            // or release is skipped without an error reaching the caller.
            java.lang.reflect.Method m = resource.getClass().getDeclaredMethod(method);
            m.setAccessible(true);
            m.invoke(resource);
        } catch (ReflectiveOperationException e) {
            AppLog.info("BackgroundTarget", e.getMessage());
        }
    }

    public Resource<Z> getResourceFromRequest() {
        Request requestBase = getRequest();
        return requestBase instanceof SingleRequest ? (Resource<Z>) readField(requestBase, "resource") : null;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Still true only when the callback runs inline during this call. A posted callback sees
        // false, so it then needs currRequest.isCleared() before it clears the target.
        final boolean[] isSameRequestCleared = {true};
        postCallback(() -> {
            synchronized (BackgroundTarget.this) {
                if (status == Status.Destoryed) return;
                status = Status.Cleared;
                final Request lastRequest = getLastRequest();
                final Request currRequest = getCurrentRequest();
                // The wrapped target is cleared only while it is still bound to the last request
                // set here; if it now holds another request, that binding is left untouched.
                if (lastRequest != null && lastRequest == currRequest && (isSameRequestCleared[0] || currRequest.isCleared())) {
                    target.onLoadCleared(placeholder);
                    setRequestOnTarget(null);
                } else {
                    if (currRequest != null && !currRequest.isCleared()) {
                        AppLog.info("BackgroundTarget", "request is not cleared: " + currRequest);
                    }
                }
                setCurrentResource(null);
                if (logEnabled && AppLog.isDebugBuild()) {
                    AppLog.debug("BackgroundTarget", "onLoadCleared " + hashCode() + " " + bindBitmapRequestObj);
                }
            }
            // Releases the resources queued by setCurrentResource; a destroyed target returned
            // above and skips this.
            clearRemaining();
        });
        isSameRequestCleared[0] = false;
    }

    void clearRemaining() {
        ArrayList<Resource<Z>> releases;
        synchronized (BackgroundTarget.this) {
            // Copied and emptied under the lock so a second caller finds nothing left, then
            // released after this block.
            if (toRelease.isEmpty()) {
                releases = null;
            } else {
                releases = new ArrayList<>(toRelease);
                toRelease.clear();
            }
            // Completes the two-step destroy that clear started for a finished load.
            if (status == Status.WaitDestoryed) {
                status = Status.Destoryed;
            }
        }

        if (releases != null && !releases.isEmpty()) {
            if (logEnabled && AppLog.isDebugBuild()) {
                AppLog.debug("BackgroundTarget", "clearRemain sync " + hashCode() + " " + bindBitmapRequestObj);
            }
            for (Resource<Z> release : releases) {
                releaseResource(release);
            }
        }
    }

    void setCurrentResource(Resource<Z> resource) {
        // Every caller shown holds the lock. Example: holding A and given B, A is queued in
        // toRelease and B is acquired; given A again, nothing changes, so one resource is not
        // acquired twice in a row.
        if (resource != currentResource) {
            if (currentResource != null) {
                toRelease.add(currentResource);
                currentResource = null;
            }
            this.currentResource = resource;
            if (resource != null) {
                acquireResource(resource);
            }
        }
    }

    void acquireResource(Resource<Z> result) {
        if (result == null) {
            return;
        }
        // Debug builds count acquires per resource so a release without a matching acquire can be
        // logged.
        if (logEnabled) {
            synchronized (retainCounters) {
                Integer retainCount = retainCounters.get(result);
                if (retainCount == null) retainCount = 0;
                retainCounters.put(result, retainCount + 1);
                AppLog.debug("BackgroundTarget", "acquire " + hashCode() + " " + retainCounters.size() + " " + bindBitmapRequestObj);
            }
        }
        // Each resource acquired here reaches release once, through toRelease and releaseResource.
        callEngineResource(result, "acquire");
    }

    void releaseResource(Resource<Z> result) {
        if (logEnabled) {
            synchronized (retainCounters) {
                Integer retainCount = retainCounters.get(result);
                if (retainCount == null) {
                    AppLog.error("BackgroundTarget", "release Null " + hashCode() + " " + result + " " + bindBitmapRequestObj);
                } else {
                    // Example: a count of 2 becomes 1 and is stored back; a count of 1 reaches 0
                    // and the entry is removed.
                    retainCount--;
                    if (retainCount <= 0) {
                        retainCounters.remove(result);
                    } else {
                        retainCounters.put(result, retainCount);
                    }
                }
                AppLog.debug("BackgroundTarget", "release " + hashCode() + " " + retainCounters.size() + " " + bindBitmapRequestObj);
            }
        }
        callEngineResource(result, "release");
    }

}
