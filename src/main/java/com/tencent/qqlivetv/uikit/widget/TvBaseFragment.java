/*
 * Base fragment that follows the TV lifecycle of its parent fragment or activity and passes chosen
 * events into its own TVLifecycleRegistry, which its own child fragments can observe in turn.
 * onCreate adds a listener to the parent's TV lifecycle and onDestroy removes it, while onResume
 * and onPause add and remove the fragment as an observer of the parent ObserverHost. Scroll state
 * is kept in flags from the parent, from this fragment and from long scrolls, and changes of the
 * combined values call the scroll hooks. Show and hide events move the registry between the
 * RESUMED and SHOWED states, together with onShown and onHidden.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvenex.utils.log.AppLog;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import com.tencent.qqlivetv.uikit.UiViewIds;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleDispatcher;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleListener;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/*
 * 抽取个公共的Fragment基类用于所有的Fragment共用代码。
 */

public abstract class TvBaseFragment extends ReportAndroidXFragment implements LifecycleOwner, FragmentObserver, ObserverHost {
    protected PageScrollListener pageScrollListener;
    protected BackgroundChangeListener backgroundChangeListener;
    /**
     * Filled only through addObserver and removeObserver; the same observer can be added twice,
     * and removal takes out one entry.
     */
    private final ArrayList<FragmentObserver> observers = new ArrayList<>();
    /**
     * Built during field initialization from this fragment and its androidx Lifecycle.
     */
    private final TVLifecycleRegistry lifecycleRegistry = new TVLifecycleRegistry(this, getLifecycle());

    private boolean userScrolling = false;
    // 是否处于上级导致的滚动状态
    private boolean superScrolling = false;
    /**
     * scrolling and longScrolling together drive onScrollStart and onScrollEnd; userScrolling and
     * superScrolling together make isScrolling.
     */
    private boolean scrolling = false;
    private boolean longScrolling = false;

    private WeakReference<LifecycleOwner> weakSelf = new WeakReference<>(this);

    private LifecycleListener logLifecycleListener = new LifecycleListener() {
        @Override
        public void onStateChanged(LifecycleOwner lifecycleOwner,
                                   TVLifecycle.LifecycleEvent event) {
            AppLog.info("TVFragment", "onStateChanged " + event.getEventType() + " owner:" + lifecycleOwner);
        }

        @Override
        public boolean shouldSkip() {
            return false;
        }
    };

    /**
     * Receives the parent's TV lifecycle events; only those shouldDispatch accepts are handled.
     */
    private LifecycleListener fragmentLifecycleListener = new LifecycleListener() {
        @Override
        public void onStateChanged(LifecycleOwner lifecycleOwner,
                                   TVLifecycle.LifecycleEvent event) {
            if (shouldDispatch(event)) {
                switch (event.getEventType()) {
                    // Scroll events update flags rather than being forwarded directly; a super
                    // scroll end forwards ON_SCROLLING_END itself through onSuperScrollEnd.
                    case ON_SCROLLING_START:
                        setSuperScrolling(true);
                        break;
                    case ON_SCROLLING_END:
                        // Long scrolling is cleared before super scrolling, so onScrollEnd can
                        // fire ahead of onSuperScrollEnd.
                        setLongScrolling(false);
                        setSuperScrolling(false);
                        break;
                    case ON_LONG_SCROLLING_START:
                        setLongScrolling(true);
                        break;

                    case ON_SHOW:
                        // A parent ON_SHOW counts only while this fragment is user-visible and
                        // RESUMED; onShown runs before the registry moves on.
                        if (isUserVisible()) {
                            if (lifecycleRegistry.getCurrentState() == TVLifecycle.State.RESUMED) {
                                onShown();
                                lifecycleRegistry.handleLifecycleEvent(event);
                            }
                        }
                        break;
                    case ON_HIDE:
                        // ON_HIDE counts only from SHOWED, and the registry moves before onHidden
                        // runs, the reverse order of showing.
                        if (isUserVisible()) {
                            if (lifecycleRegistry.getCurrentState() == TVLifecycle.State.SHOWED) {
                                lifecycleRegistry.handleLifecycleEvent(event);
                                onHidden();
                            }
                        }
                        break;

                    default:
                        // Activity result, window focus and ON_ANY events pass through unchanged.
                        lifecycleRegistry.handleLifecycleEvent(event);
                        break;
                }
            }
        }

        @Override
        public boolean shouldSkip() {
            return false;
        }
    };

    /**
     * Prefers the parent fragment and uses the activity only when the parent is missing or not an
     * ObserverHost; returns null if neither qualifies.
     */
    private ObserverHost findObserverHost() {
        ObserverHost observerHost = null;
        Fragment fragment = getParentFragment();
        if (fragment instanceof ObserverHost) {
            observerHost = (ObserverHost) fragment;
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof ObserverHost) {
                observerHost = (ObserverHost) activity;
            }
        }

        return observerHost;
    }

    /**
     * Same lookup order as findObserverHost, for LifecycleOwner.
     */
    private LifecycleOwner findLifecycleOwner() {
        LifecycleOwner lifecycleOwner = null;
        Fragment fragment = getParentFragment();
        if (fragment instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) fragment;
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof LifecycleOwner) {
                lifecycleOwner = (LifecycleOwner) activity;
            }
        }

        return lifecycleOwner;
    }

    /**
     * Any event type not listed is ignored by the parent listener.
     */
    private boolean shouldDispatch(TVLifecycle.LifecycleEvent event) {
        switch (event.getEventType()) {
            case ON_SCROLLING_START:
            case ON_SCROLLING_END:
            case ON_LONG_SCROLLING_START:
            case ON_SHOW:
            case ON_HIDE:
            case ON_ACTIVITY_RESULT:
            case ON_WINDOWFOCUS_CHANGED:
            case ON_ANY:
                return true;
            default:
                return false;

        }
    }

    public interface BackgroundChangeListener {

    }

    @Override
    public boolean isScrolling() {
        return userScrolling || superScrolling;
    }

    @Override
    public void removeObserver(FragmentObserver observer) {
        observers.remove(observer);
    }

    @Override
    public boolean isUserVisible() {
        return getUserVisibleHint();
    }

    @Override
    public TVLifecycle getTvLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Copies the parent's scroll state before listening, so a fragment created mid-scroll starts
     * in the scrolling state and may get onSuperScrollStart at once.
     */
    protected void registerLifecycleListener() {
        LifecycleOwner lifecycleOwner = findLifecycleOwner();
        if (lifecycleOwner != null) {
            // 同步上级的滚动状态
            setSuperScrolling(lifecycleOwner.isScrolling());

            lifecycleOwner.getTvLifecycle().addObserver(fragmentLifecycleListener);
        }
    }

    @Override
    public void addObserver(FragmentObserver observer) {
        observers.add(observer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here and removal in onDestroy, so the listener covers the whole
        // fragment life.
        registerLifecycleListener();
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy, looking the parent up again by the same rules.
        unregisterLifecycleListener();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            // Clears the root view's tags, including PRIMARY_ID set in onViewCreated, before the
            // view is torn down.
            view.setTag(UiViewIds.PRIMARY_ID, null);
            view.setTag(UiViewIds.TERTIARY_ID, null);
            view.setTag(UiViewIds.SECONDARY_ID, null);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // 从上级移除关注
        ObserverHost parent = findObserverHost();
        if (parent != null) {
            parent.removeObserver(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册到上级的关注
        ObserverHost parent = findObserverHost();
        if (parent != null) {
            parent.addObserver(this);
        }
    }

    @Override
    public void onViewCreated(View view,  Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.setTag(UiViewIds.PRIMARY_ID, this);
    }

    public void setOnChangeBackgroundListener(BackgroundChangeListener backgroundChangeListener) {
        this.backgroundChangeListener = backgroundChangeListener;
    }

    public void setOnPageScrollListener(PageScrollListener pageScrollListener) {
        this.pageScrollListener = pageScrollListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The old hint is read before the base setter changes it, so only real changes act;
        // showing needs RESUMED and hiding needs SHOWED.
        boolean wasVisibleToUser = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);

        if (wasVisibleToUser != isVisibleToUser) {
            if (isVisibleToUser && getTvLifecycle().getCurrentState() == TVLifecycle.State.RESUMED) {
                onShown();
                // Same callback order as the parent listener's show and hide handling.
                LifecycleDispatcher.dispatch(lifecycleRegistry, TVLifecycle.EventType.ON_SHOW);
            } else if (!isVisibleToUser && getTvLifecycle().getCurrentState() == TVLifecycle.State.SHOWED) {
                LifecycleDispatcher.dispatch(lifecycleRegistry, TVLifecycle.EventType.ON_HIDE);
                onHidden();
            }
        }

    }

    /**
     * Clears this fragment's own scrolling flag and passes ON_SCROLLING_END into its registry, so
     * child fragments listening there end their super scroll too.
     */
    public void onSuperScrollEnd() {
        setScrolling(false);
        LifecycleDispatcher.dispatch(lifecycleRegistry, TVLifecycle.EventType.ON_SCROLLING_END);
    }

    protected void unregisterLifecycleListener() {
        LifecycleOwner lifecycleOwner = findLifecycleOwner();
        if (lifecycleOwner != null) {
            lifecycleOwner.getTvLifecycle().removeObserver(fragmentLifecycleListener);
        }
    }

    /**
     * onScrollStart or onScrollEnd fire only when scrolling || longScrolling flips; e.g. with
     * longScrolling true, setScrolling(true) calls nothing.
     */
    public void setScrolling(boolean scrolling) {
        if (this.scrolling != scrolling) {
            boolean wasScrolling = longScrolling || this.scrolling;
            this.scrolling = scrolling;
            boolean curScrolling = longScrolling || this.scrolling;
            if (wasScrolling != curScrolling) {
                if (curScrolling) {
                    onScrollStart();
                } else {
                    onScrollEnd();
                }
            }
        }
    }

    /**
     * Mirror of setScrolling for the long-scroll flag.
     */
    public void setLongScrolling(boolean longScrolling) {
        if (this.longScrolling != longScrolling) {
            boolean wasScrolling = this.longScrolling || this.scrolling;
            this.longScrolling = longScrolling;
            boolean curScrolling = this.longScrolling || this.scrolling;
            if (wasScrolling != curScrolling) {
                if (curScrolling) {
                    onScrollStart();
                } else {
                    onScrollEnd();
                }
            }
        }
    }

    /**
     * Watches isScrolling, which also counts userScrolling, so a parent scroll change calls a hook
     * only when the combined state flips.
     */
    protected void setSuperScrolling(boolean scrolling) {
        boolean wasScrolling = isScrolling();
        if (this.superScrolling != scrolling) {
            AppLog.info("TVFragment", "setSuperScrolling " + scrolling);
            this.superScrolling = scrolling;
            if (wasScrolling != isScrolling()) {
                if (isScrolling()) {
                    onSuperScrollStart();
                }
                else {
                    onSuperScrollEnd();
                }
            }
        }
    }

    /**
     * Hooks from here down do nothing in this class; subclasses override them.
     */
    public void onSuperScrollStart() {
    }

    public void onScrollStart() {

    }

    public void onScrollEnd() {

    }

    public void onShown() {

    }

    public void onHidden() {
    }
}
