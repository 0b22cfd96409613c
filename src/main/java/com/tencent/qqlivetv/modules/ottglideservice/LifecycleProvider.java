package com.tencent.qqlivetv.modules.ottglideservice;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.LifecycleListener;

/**
 * The owner a placeholder request lives with: a context, an activity, a fragment or the owner of a
 * view. With an owner the request follows its start, stop and destroy until it is removed.
 */
public class LifecycleProvider extends ViewTransitionOptions {
    private final Context context;
    private final LifecycleOwner owner;
    private LifecycleEventObserver observer;

    private LifecycleProvider(Context context, LifecycleOwner owner) {
        this.context = context;
        this.owner = owner;
    }

    static LifecycleProvider forContext(Context context) {
        return new LifecycleProvider(context, null);
    }

    static LifecycleProvider forActivity(Activity activity) {
        return new LifecycleProvider(activity, activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null);
    }

    static LifecycleProvider forFragment(android.app.Fragment fragment) {
        return forActivity(fragment.getActivity());
    }

    static LifecycleProvider forFragmentActivity(FragmentActivity activity) {
        return new LifecycleProvider(activity, activity);
    }

    static LifecycleProvider forSupportFragment(Fragment fragment) {
        return new LifecycleProvider(fragment.getContext(), fragment);
    }

    /**
     * The owner set on the view's tree (its fragment's view or its activity), else its activity.
     */
    static LifecycleProvider forView(View view) {
        LifecycleOwner owner = ViewTreeLifecycleOwner.get(view);
        if (owner == null && view.getContext() instanceof LifecycleOwner) {
            owner = (LifecycleOwner) view.getContext();
        }
        return new LifecycleProvider(view.getContext(), owner);
    }

    /**
     * Passes the owner's start, stop and destroy on to the listener.
     */
    @Override
    public void register(LifecycleListener listener) {
        if (owner == null || observer != null) {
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
        return Glide.with(context.getApplicationContext());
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
