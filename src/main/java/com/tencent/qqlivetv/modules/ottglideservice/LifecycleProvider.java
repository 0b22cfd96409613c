package com.tencent.qqlivetv.modules.ottglideservice;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.LifecycleListener;

/**
 * The owner a dispatched request lives with: a context, an activity or a fragment. With an
 * activity or fragment the request follows its start, stop and destroy until it is removed.
 */
class LifecycleProvider implements RequestListener {
    private final Context context;
    private final LifecycleOwner owner;
    private final RequestManager requestManager;
    private LifecycleEventObserver observer;

    private LifecycleProvider(Context context, LifecycleOwner owner, RequestManager requestManager) {
        this.context = context;
        this.owner = owner;
        this.requestManager = requestManager;
    }

    static LifecycleProvider forContext(Context context) {
        return new LifecycleProvider(context, null, GlideHelper.withContext(context));
    }

    static LifecycleProvider forFragmentActivity(FragmentActivity activity) {
        return new LifecycleProvider(activity, activity, GlideHelper.withFragmentActivity(activity));
    }

    static LifecycleProvider forSupportFragment(Fragment fragment) {
        return new LifecycleProvider(fragment.getContext(), fragment, GlideHelper.withSupportFragment(fragment));
    }

    /**
     * Passes the owner's start, stop and destroy on to the listener.
     */
    void register(LifecycleListener listener) {
        if (owner == null) {
            return;
        }
        observer = (@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) -> {
            if (event == Lifecycle.Event.ON_START) {
                listener.onStart();
            } else if (event == Lifecycle.Event.ON_STOP) {
                listener.onStop();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                listener.onDestroy();
            }
        };
        GlideDispatcher.post(() -> owner.getLifecycle().addObserver(observer));
    }

    @Override
    public RequestManager getRequestManager() {
        return requestManager;
    }

    @Override
    public void onRemoved() {
        final LifecycleEventObserver registered = observer;
        observer = null;
        if (registered != null) {
            GlideDispatcher.post(() -> owner.getLifecycle().removeObserver(registered));
        }
    }
}
