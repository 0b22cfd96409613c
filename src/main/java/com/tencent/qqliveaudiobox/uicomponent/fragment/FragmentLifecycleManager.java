/*
 * Holds one static dispatcher that fans fragment lifecycle events out to registered callbacks. A
 * fragment reports an event by passing itself and one of the eight integer codes to dispatch.
 * Every registered callback receives every fragment's events, so receivers must filter by
 * fragment. Callbacks extend a base class whose methods all do nothing, so a receiver overrides
 * only the events it needs.
 */
package com.tencent.qqliveaudiobox.uicomponent.fragment;

import androidx.fragment.app.Fragment;

import com.tencent.qqlive.modules.baseinjector.struct.ObserverList;

import java.util.List;

public class FragmentLifecycleManager {

    /**
     * Event codes accepted by dispatch; any other value matches no case in the switch, and no one
     * is notified.
     */
    public static final int ON_CREATE = 0;
    public static final int ON_START = 1;
    public static final int ON_RESUME = 2;
    public static final int ON_VIEW_CREATED = 3;
    public static final int ON_PAUSE = 4;
    public static final int ON_VIEW_DESTROYED = 5;
    public static final int ON_STOP = 6;
    public static final int ON_DESTROY = 7;

    /**
     * Created once when the class loads and shared by all callers; register and unregister are
     * inherited from ObserverList, since this class declares neither.
     */
    private static FragmentLifecycleDispatcher dispatcher = new FragmentLifecycleDispatcher();

    public static FragmentLifecycleDispatcher getInstance() {
        return dispatcher;
    }

    public static class FragmentLifecycleDispatcher extends ObserverList<FragmentLifecycleCallback> {

        /**
         * Each case walks the list from the last index down to the first, so callbacks at indices
         * 0, 1 and 2 are called in the order 2, 1, 0.
         */
        public void dispatch(Fragment fragment, int type) {
            // One list from snapshot() is read for the whole loop, and the event code picks which
            // callback method is invoked on each entry.
            final List<FragmentLifecycleCallback> observersList = snapshot();
            switch (type) {
                case ON_CREATE:
                    for (int i = observersList.size() - 1; i >= 0; --i) {
                        observersList.get(i).onCreate(fragment);
                    }
                    break;
                case ON_START:
                    for (int i = observersList.size() - 1; i >= 0; --i) {
                        observersList.get(i).onStart(fragment);
                    }
                    break;
                case ON_RESUME:
                    for (int i = observersList.size() - 1; i >= 0; --i) {
                        observersList.get(i).onResume(fragment);
                    }
                    break;
                case ON_VIEW_CREATED:
                    for (int i = observersList.size() - 1; i >= 0; --i) {
                        observersList.get(i).onViewCreated(fragment);
                    }
                    break;
                case ON_PAUSE:
                    for (int i = observersList.size() - 1; i >= 0; --i) {
                        observersList.get(i).onPause(fragment);
                    }
                    break;
                case ON_VIEW_DESTROYED:
                    for (int i = observersList.size() - 1; i >= 0; --i) {
                        observersList.get(i).onViewDestroyed(fragment);
                    }
                    break;
                case ON_STOP:
                    for (int i = observersList.size() - 1; i >= 0; --i) {
                        observersList.get(i).onStop(fragment);
                    }
                    break;
                case ON_DESTROY:
                    for (int i = observersList.size() - 1; i >= 0; --i) {
                        observersList.get(i).onDestroy(fragment);
                    }
                    break;
            }
        }
    }

    /**
     * Concrete rather than abstract, with empty bodies, so an anonymous subclass overrides only
     * the events it handles and inherits no-ops for the rest.
     */
    public static class FragmentLifecycleCallback {
        public void onCreate(Fragment fragment) {
        }

        public void onStart(Fragment fragment) {
        }

        public void onResume(Fragment fragment) {
        }

        public void onViewCreated(Fragment fragment) {
        }

        public void onPause(Fragment fragment) {
        }

        public void onViewDestroyed(Fragment fragment) {
        }

        public void onStop(Fragment fragment) {
        }

        public void onDestroy(Fragment fragment) {
        }
    }
}
