/*
 * Stands in as the Glide Request on a TVCustomTarget and runs the real load through a
 * BackgroundTarget, with teardown delayed so that a begin or onStart arriving first can cancel it.
 * init attaches it to a target. begin resolves a size and onSizeReady starts the load. pause and
 * onStop schedule a clear; clear and clearImmediately schedule a removal. Each of these runs later
 * as a pooled ClearRunnable that calls a ClearCallback or RemoveCallback. status only changes
 * while the one reentrant lock is held, and actionToken, bumped per action, lets only the latest
 * action's completion update it. recycle removes the request and resets it once the removal
 * finishes.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import androidx.core.util.Pools;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;
import com.lanvenex.utils.log.AppLog;
import com.tencent.qqliveaudiobox.imagelib.AppRequestBuilder;
import com.tencent.qqlivetv.lang.recycle.RecyclePools;
import com.tencent.qqlivetv.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * As a SizeReadyCallback it receives the target's size in onSizeReady. As a LifecycleListener it
 * gets onStart and onStop, which TVCustomTarget forwards to its background request.
 */
class BasePlaceHolderRequest<TranscodeType> implements Request, com.bumptech.glide.util.pool.FactoryPools.Poolable,
        SizeReadyCallback, com.bumptech.glide.manager.LifecycleListener {
    protected static final boolean DEBUG = AppLog.isDebugBuild();

    /**
     * Thread-safe pool that holds up to 150 instances and creates new ones through the protected
     * constructor.
     */
    private static final Pools.Pool<BasePlaceHolderRequest> REQUEST_POOL = com.bumptech.glide.util.pool.FactoryPools.threadSafe(150,
            BasePlaceHolderRequest::new);
    /**
     * Each construction takes the next value, starting at 0, as its instanceId.
     */
    private static AtomicInteger requestCounter = new AtomicInteger();

    /**
     * Whether status was CLEARED when a removal was scheduled, so cancelPendingRemove can restore
     * CLEARED rather than RUNNING.
     */
    private boolean wasCleared;
    /**
     * Set by recycle; tells onRemoveFinished to run resetState when a pending removal completes.
     */
    private volatile boolean recycled;
    private RequestBuilder<TranscodeType> requestBuilder;
    private RequestListener listener;
    /**
     * Incremented for every scheduled clear or remove; completion callbacks only count when they
     * carry the current value.
     */
    private volatile int actionToken;
    private String logTag;
    /**
     * Created once in onSizeReady around the outer target and kept until resetState, so later
     * begin calls reuse it.
     */
    private BackgroundTarget<TranscodeType> backgroundTarget;
    private final int instanceId;
    private TVCustomTarget<TranscodeType> target;

    /**
     * PENDING waits for a size, RUNNING has a load going or an undone action, the *_REQUESTED
     * states have a ClearRunnable scheduled, and CLEARED and REMOVED mean that action finished or
     * was not needed.
     */
    private enum Status {
        PENDING,
        RUNNING,
        CLEAR_REQUESTED,
        CLEARED,
        REMOVE_REQUESTED,
        REMOVED
    }

    private Status status = Status.REMOVED;
    /**
     * The single scheduled ClearRunnable, if any; schedule cancels the previous one before
     * replacing it, and the finish callbacks null it.
     */
    private volatile ClearRunnable pendingTask;
    /**
     * Reentrant because the cancelPending methods and ClearRunnable.run take it while a caller may
     * already hold it, for example when GlideDispatcher has no executor and schedule runs the task
     * inline.
     */
    private final ReentrantLock lock = new ReentrantLock();
    protected final com.bumptech.glide.util.pool.StateVerifier stateVerifier = com.bumptech.glide.util.pool.StateVerifier.newInstance();

    protected BasePlaceHolderRequest() {
        this.recycled = false;
        instanceId = requestCounter.getAndIncrement();
    }

    /**
     * Pooled task that runs a FinishCallback with the token it was scheduled under, unless it was
     * cancelled first.
     */
    private static final class ClearRunnable implements Runnable {
        private BasePlaceHolderRequest request;
        private FinishCallback callback;
        private int token;
        private volatile boolean cancelled;

        static {
            RecyclePools.register(ClearRunnable.class, () -> new ClearRunnable(), ClearRunnable::reset);
        }

        public static <T> ClearRunnable obtain(final BasePlaceHolderRequest<T> request, final int token,
                                               final FinishCallback callback) {
            ClearRunnable r = RecyclePools.obtain(ClearRunnable.class);
            r.request = request;
            r.token = token;
            r.callback = callback;
            return r;
        }

        public void reset() {
            request = null;
            token = 0;
            callback = null;
        }

        /**
         * The flag is set under the request lock, so once cancel returns, run cannot be past its
         * locked check and about to call the callback.
         */
        public void cancel() {
            request.lock();
            cancelled = true;
            request.unlock();
        }

        @Override
        public void run() {
            if (DEBUG && AppLog.isDebugBuild()) {
                AppLog.debug(request.getLogTag(),
                        "ClearRunnable run " + callback.getClass().getSimpleName());
            }
            // Cheap check without the lock; the locked check below is the one that excludes a
            // concurrent cancel.
            if (cancelled) {
                return;
            }
            BasePlaceHolderRequest owner = request;
            owner.lock();
            try {
                if (cancelled) {
                    return;
                }
                callback.onFinish(token);
            } finally {
                owner.unlock();
            }
            // Only a run that reaches the callback returns this runnable to the pool.
            RecyclePools.recycle(this);
        }
    }

    private interface FinishCallback {
        void onFinish(int token);
    }

    /**
     * Stops the background load without removing it, then reports completion with the token.
     */
    private static final class ClearCallback<TranscodeType> implements FinishCallback {
        private com.bumptech.glide.request.target.Target<TranscodeType> target;
        private BasePlaceHolderRequest<TranscodeType> request;

        static {
            RecyclePools.register(ClearCallback.class, () -> new ClearCallback<>(),
                    ClearCallback::reset);
        }

        public static <TranscodeType> ClearCallback<TranscodeType> obtain(
                BasePlaceHolderRequest<TranscodeType> request,
                com.bumptech.glide.request.target.Target<TranscodeType> target) {
            ClearCallback<TranscodeType> callback = RecyclePools.obtain(ClearCallback.class);
            callback.request = request;
            callback.target = target;
            return callback;
        }

        @Override
        public void onFinish(int token) {
            // A BackgroundTarget is cleared with both flags false; any other target has its own
            // request cleared if it is not cleared already.
            if (target instanceof BackgroundTarget) {
                ((BackgroundTarget) target).clear(false, false);
            } else if (target != null) {
                Request r = target.getRequest();
                if (r != null && !r.isCleared()) {
                    r.clear();
                }
            }
            request.onClearFinished(token);
            RecyclePools.recycle(this);
        }

        public void reset() {
            target = null;
            request = null;
        }

    }

    /**
     * Stops the load, releases the target and then reports completion; retainTarget is passed on
     * to BackgroundTarget.clear.
     */
    private static final class RemoveCallback<TranscodeType> implements FinishCallback {
        private BasePlaceHolderRequest<TranscodeType> request;
        private RequestBuilder<TranscodeType> requestBuilder;
        private RequestListener listener;
        private com.bumptech.glide.request.target.Target<TranscodeType> target;
        private boolean retainTarget;
        /**
         * Held weakly so the scheduled task does not keep the request manager strongly reachable.
         */
        private WeakReference<com.bumptech.glide.RequestManager> requesterRef;

        static {
            RecyclePools.register(RemoveCallback.class, () -> new RemoveCallback<>(),
                    RemoveCallback::reset);
        }

        public static <TranscodeType> RemoveCallback<TranscodeType> obtain(
                BasePlaceHolderRequest<TranscodeType> request,
                RequestBuilder<TranscodeType> requestBuilder,
                RequestListener listener,
                com.bumptech.glide.request.target.Target<TranscodeType> target,
                boolean retainTarget) {
            RemoveCallback<TranscodeType> callback = RecyclePools.obtain(RemoveCallback.class);
            callback.request = request;
            callback.requestBuilder = requestBuilder;
            callback.listener = listener;
            callback.target = target;
            callback.retainTarget = retainTarget;
            return callback;
        }

        void setRequestManager(com.bumptech.glide.RequestManager requestManager) {
            if (requestManager != null) {
                requesterRef = new WeakReference<>(requestManager);
            } else {
                requesterRef = null;
            }
        }

        private com.bumptech.glide.RequestManager getRequestManager() {
            return requesterRef != null ? requesterRef.get() : null;
        }

        @Override
        public void onFinish(int token) {
            if (target instanceof BackgroundTarget) {
                ((BackgroundTarget) target).clear(true, retainTarget);
            } else if (target != null) {
                Request r = target.getRequest();
                if (r != null && !r.isCleared()) {
                    r.clear();
                }
            }
            // The target is released through the builder when it is an AppRequestBuilder. Otherwise
            // it goes through the request manager captured at schedule time, falling back to the
            // listener's.
            if (requestBuilder instanceof AppRequestBuilder) {
                ((AppRequestBuilder<TranscodeType>) requestBuilder).clear(target);
            } else {
                if (listener != null && target != null) {
                    com.bumptech.glide.RequestManager requestManager = getRequestManager();
                    if (requestManager == null) {
                        requestManager = listener.getRequestManager();
                    }
                    if (requestManager != null) {
                        requestManager.clear(target);
                    }
                }
            }
            // Reported last, after the target has been released, and under the lock that
            // ClearRunnable.run holds.
            request.onRemoveFinished(token);
            RecyclePools.recycle(this);
        }

        public void reset() {
            request = null;
            requestBuilder = null;
            listener = null;
            target = null;
            retainTarget = false;
            requesterRef = null;
        }
    }

    /**
     * Shared by pause and onStop; either finishes at once by setting status, or schedules a
     * delayed ClearCallback.
     */
    private final void clearRequest() {
        stateVerifier.throwIfRecycled();
        if (DEBUG && AppLog.isDebugBuild()) {
            AppLog.debug(getLogTag(), "requestClear");
        }
        lock();
        try {
            if (status == Status.PENDING) { // 只加载了size就暂停，还没开始获取background
                status = Status.CLEARED;
                return;
            }
            // Nothing to clear before a BackgroundTarget load started, and a removal already
            // covers a clear.
            if (!loadStarted || status == Status.REMOVE_REQUESTED || status == Status.REMOVED) {
                return;
            }
            // 这时候只有外面的target，clear掉并不释放资源，要等mBackground.getBackgroundRequest才行。
            if (backgroundTarget == null) {
                status = Status.CLEARED;
                return;
            }

            // An earlier scheduled clear is cancelled before the new token is issued, so only one
            // clear is ever pending.
            cancelPendingClear();

            status = Status.CLEAR_REQUESTED;

            ClearRunnable r = ClearRunnable
                    .obtain(this, ++actionToken, ClearCallback.obtain(this, backgroundTarget));
            // With an executor installed the clear fires after 2000 ms; a begin or onStart before
            // then cancels it.
            schedule(r, 2000);
        } finally {
            unlock();
        }
    }

    /**
     * Chooses between an inline removal, a removal scheduled after 0 or 200 ms, and a direct run
     * after unlocking.
     */
    private void removeRequest(boolean immediate) {
        stateVerifier.throwIfRecycled();
        if (DEBUG && AppLog.isDebugBuild()) {
            AppLog.debug(getLogTag(), "requestRemove");
        }
        ClearRunnable runnable;
        lock();
        try {
            if (status == Status.PENDING) { // 只加载了size就暂停，还没开始获取background
                status = Status.REMOVED;
                return;
            }
            // A builder that is not an AppRequestBuilder loaded straight into the outer target, so
            // that target is removed at once with retainTarget true; onRemoveFinished then sets
            // REMOVED because the token matches.
            if (!loadStarted) {
                status = Status.REMOVE_REQUESTED;
                ClearRunnable
                        .obtain(this, ++actionToken, RemoveCallback
                                .obtain(this, getRequestBuilder(), getListener(), getTarget(), true))
                        .run();
                return;
            }

            // 这时候只有外面的target，clear掉并不释放资源，要等mBackground.getBackgroundRequest才行。
            if (backgroundTarget == null) {
                status = Status.REMOVED;
                return;
            }
            // Read before the cancels below, because cancelPendingClear can turn CLEAR_REQUESTED
            // into RUNNING.
            wasCleared = status == Status.CLEARED;

            cancelPendingClear();
            cancelPendingRemove();

            status = Status.REMOVE_REQUESTED;

            RequestListener l = getListener();
            RemoveCallback r = RemoveCallback
                    .obtain(this, getRequestBuilder(), l, backgroundTarget, false);
            runnable = ClearRunnable
                    .obtain(this, ++actionToken, r);
            // A non-immediate removal waits 200 ms. An immediate one on the main thread is handed
            // to execute. Only an immediate removal off the main thread runs directly, below.
            if (!immediate || ThreadUtils.isMainThread()) {
                if (backgroundTarget != null && l != null) {
                    // The manager is captured now for the scheduled case; the direct run below
                    // skips this, so RemoveCallback falls back to listener.getRequestManager() at
                    // run time.
                    r.setRequestManager(l.getRequestManager());
                }
                schedule(runnable, immediate ? 0 : 200);
                return;
            }
        } finally {
            unlock();
        }
        // an immediate removal runs here, after the lock is released
        runnable.run();
    }

    /**
     * Called with the lock held; it cancels and dequeues any earlier task so that pendingTask
     * names the only live one.
     */
    private void schedule(ClearRunnable r, long delay) {
        if (pendingTask != null) {
            pendingTask.cancel();
            // remove tasks from the queue immediately
            GlideDispatcher.cancel(pendingTask);
            pendingTask = null;
        }
        pendingTask = r;
        if (delay == 0) {
            GlideDispatcher.execute(pendingTask);
        } else {
            GlideDispatcher.postDelayed(pendingTask, delay);
        }
    }

    /**
     * Returns the instance to a fresh state and tells the listener it was removed; subclasses hook
     * in through onReset.
     */
    private void resetState() {
        recycled = false;
        loadStarted = false;
        backgroundTarget = null;
        if (listener != null) {
            listener.onRemoved();
        }
        listener = null;
        onReset();
    }

    /**
     * Removes the request; once the load has started, the removal is scheduled with a delay.
     */
    public final void clearImmediately() {
        removeRequest(false);
    }

    protected void setRequestBuilder(RequestBuilder<TranscodeType> requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    void lock() {
        lock.lock();
    }

    void unlock() {
        lock.unlock();
    }

    /**
     * Removes the request without delay.
     */
    @Override
    public final void clear() {
        removeRequest(true);
    }

    /**
     * True only after onSizeReady started a BackgroundTarget load; it selects the paths taken by
     * clearRequest and removeRequest.
     */
    private boolean loadStarted = false;

    // Called when the target is given it's size.
    @Override
    public void onSizeReady(int width, int height) {
        // Runs either synchronously from begin or when the target reports its size;
        // TVCustomTarget.getSize answers at once.
        lock();
        try {
            // Any clear or remove since begin moved status off PENDING, so the load is not
            // started.
            if (status != Status.PENDING) {
                // 准备下载的过程中，外面关闭了
                return;
            }
            status = Status.RUNNING;

            // A builder that is not an AppRequestBuilder loads straight into the outer target.
            // loadStarted stays false, so a later remove goes through the synchronous path.
            if (!(getRequestBuilder() instanceof AppRequestBuilder)) {
                getRequestBuilder().into(getTarget());
                return;
            }

            if (backgroundTarget == null) {
                backgroundTarget = new BackgroundTarget<>(getTarget());
            }
            if (target != null) {
                backgroundTarget.setHandler(target.getCustomHandler());
            }
            backgroundTarget.setOverrideSize(width, height);
            // Set under the lock before begin, so a clear or remove that runs once the lock is
            // released sees a started load.
            loadStarted = true;
        } finally {
            unlock();
        }
        // The load is started after the lock is released, so it does not run while holding it.
        backgroundTarget.begin(getRequestBuilder());
    }

    @Override
    public com.bumptech.glide.util.pool.StateVerifier getVerifier() {
        return stateVerifier;
    }

    @Override
    public boolean isEquivalentTo(Request other) {
        // Two placeholder requests are equivalent when their builders are equal; any other Request
        // is not.
        if (other instanceof BasePlaceHolderRequest) {
            BasePlaceHolderRequest that = (BasePlaceHolderRequest)other;
            return this.requestBuilder.equals(that.requestBuilder);
        } else {
            return false;
        }
    }

    // Called at the start of a load.
    @Override
    public void begin() {
        stateVerifier.throwIfRecycled();
        if (DEBUG && AppLog.isDebugBuild()) {
            AppLog.debug(getLogTag(), "begin");
        }
        // Registers with the listener before any state changes, so the listener knows the request
        // even if the load is later skipped.
        listener.register(this);

        com.bumptech.glide.request.BaseRequestOptions r = getRequestBuilder();
        int width = r.getOverrideWidth();
        int height = r.getOverrideHeight();

        lock();
        try {
            // A pending clear or remove is cancelled first, so a quick re-begin undoes the
            // scheduled teardown instead of racing it.
            cancelPendingClear();
            cancelPendingRemove();
            status = Status.PENDING;
        } finally {
            unlock();
        }

        // For example, a builder with override(300, 200) goes straight to onSizeReady(300, 200);
        // without a valid override the target is asked for its size.
        if (Util.isValidDimensions(width, height)) {
            onSizeReady(width, height);
        } else {
            target.getSize(this);
        }
    }

    // Cancels a scheduled clear, if any.
    final void cancelPendingClear() {
        lock();
        try {
            // Only acts in CLEAR_REQUESTED, where status goes back to RUNNING even if no task is
            // pending.
            if (status == Status.CLEAR_REQUESTED) {
                if (pendingTask != null) {
                    pendingTask.cancel();
                    if (DEBUG && AppLog.isDebugBuild()) {
                        AppLog.debug(getLogTag(), "cancelClear");
                    }
                    // remove tasks from the queue immediately
                    GlideDispatcher.cancel(pendingTask);
                    pendingTask = null;
                }
                status = Status.RUNNING;
            }
        } finally {
            unlock();
        }
    }

    @Override
    public void onStart() {
        if (DEBUG && AppLog.isDebugBuild()) {
            AppLog.debug(getLogTag(), "onStart " + status);
        }
        Request r = null;
        boolean cleared = false;
        lock();
        try {
            cancelPendingClear();
            cleared = status == Status.CLEARED;
            r = backgroundTarget != null ? backgroundTarget.getRequest() : null;
        } finally {
            unlock();
        }
        // A stop followed by a start within the 2000 ms delay only cancels the clear (status was
        // CLEAR_REQUESTED, now RUNNING), so nothing restarts; only a finished clear (CLEARED)
        // restarts the background request.
        if (cleared) {
            if (r != null && r.isCleared()) {
                r.begin();
            }
        }
    }

    // Called when the fragment/activity is stopped.
    @Override
    public void onStop() {
        if (DEBUG && AppLog.isDebugBuild()) {
            AppLog.debug(getLogTag(), "onStop " + status);
        }
        clearRequest();
    }

    // Cancels a scheduled remove, if any, and restores the state it replaced.
    final void cancelPendingRemove() {
        lock();
        try {
            if (status == Status.REMOVE_REQUESTED) {
                if (pendingTask != null) {
                    pendingTask.cancel();
                    if (DEBUG && AppLog.isDebugBuild()) {
                        AppLog.debug(getLogTag(), "cancelRemove");
                    }
                    // remove tasks from the queue immediately
                    GlideDispatcher.cancel(pendingTask);
                    pendingTask = null;
                }
                // The state from before the removal comes back; for example, a removal scheduled
                // while CLEARED returns to CLEARED.
                status = wasCleared ? Status.CLEARED : Status.RUNNING;
            }
        } finally {
            unlock();
        }
    }

    void onClearFinished(int token) {
        lock.lock();
        try {
            // A callback carrying an older token, for example 5 after actionToken moved to 6,
            // changes nothing.
            if (actionToken == token) {
                if (DEBUG) {
                    AppLog.debug(getLogTag(), "clearFinish " + token);
                }
                status = Status.CLEARED;
                pendingTask = null;
            }
        } finally {
            lock.unlock();
        }
    }

    void onRemoveFinished(int token) {
        lock.lock();
        try {
            if (actionToken == token) {
                if (DEBUG) {
                    AppLog.debug(getLogTag(), "removeFinish " + token);
                }
                status = Status.REMOVED;
                pendingTask = null;
                wasCleared = false;
                // The listener is notified exactly once here: directly if not recycled, otherwise
                // through resetState.
                if (listener != null && !recycled) {
                    listener.onRemoved();
                }
                if (recycled) {
                    resetState();
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public void recycle() {
        stateVerifier.throwIfRecycled();
        if (DEBUG && AppLog.isDebugBuild()) {
            AppLog.debug(getLogTag(), "recycle");
        }
        // The removal is requested before the target and builder are dropped, because
        // removeRequest reads them to build its RemoveCallback.
        clear();

        target.setBackgroundRequest(null);
        target = null;
        requestBuilder = null;
        lock();
        try {
            recycled = true;
            // If the removal is still pending, onRemoveFinished performs the reset when it
            // completes.
            if (status == Status.REMOVED) {
                resetState();
            }
        } finally {
            unlock();
        }

    }

    @Override
    public boolean isRunning() {
        // These status queries return false whatever the internal status is.
        return false;
    }

    @Override
    public boolean isCleared() {
        return false;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public boolean isAnyResourceSet() {
        return false;
    }

    public boolean isFailed() {
        return false;
    }

    // A pause, like a stop, clears after the delay.
    @Override
    public void pause() {
        clearRequest();
    }

    /**
     * Hook for subclasses, called at the end of resetState.
     */
    public void onReset() {
        // optional
    }

    @Override
    public void onDestroy() {
    }

    public RequestListener getListener() {
        return listener;
    }

    public RequestBuilder<TranscodeType> getRequestBuilder() {
        return requestBuilder;
    }

    protected String getLogTag() {
        if (logTag == null) {
            // Built lazily from the runtime class's simple name and instanceId; for example, the
            // fourth instance created, id 3, logs as "BasePlaceHolderRequest_3".
            logTag = getClass().getSimpleName() + "_" + instanceId;
        }
        return logTag;
    }

    public TVCustomTarget<TranscodeType> getTarget() {
        return target;
    }

    protected void init(RequestBuilder<TranscodeType> requestBuilder, TVCustomTarget<TranscodeType> target,
            RequestListener listener) {
        stateVerifier.throwIfRecycled();

        // A previous placeholder on the same target is recycled first; its recycle sets the
        // target's slot to null, which must happen before this request claims the slot.
        Request backgroundRequest = target.getBackgroundRequest();
        if (backgroundRequest instanceof BasePlaceHolderRequest) {
            ((BasePlaceHolderRequest) backgroundRequest).recycle();
        }

        recycled = false;
        this.target = target;
        this.requestBuilder = requestBuilder;
        this.listener = listener;

        if (DEBUG && AppLog.isDebugBuild()) {
            AppLog.debug(getLogTag(), "init");
        }
        target.setBackgroundRequest(this);
    }
}
