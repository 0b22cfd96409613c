/*
 * Finds or adds a headless fragment tagged FRAGMENT_TAG in the host's fragment manager: the
 * support manager for an activity, or the child manager for a fragment. It then returns the
 * lifecycle manager stored on that fragment, creating and storing one on first use. The fragment
 * is seeded with an InitSate taken from the host's current Lifecycle state. Repeated calls on the
 * same host reuse the same fragment and manager.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

/**
 * Attaches a headless LifeCycleManagerSupportFragment to an activity or fragment, so that
 * requests can follow the host's lifecycle, and hands out its manager.
 */
class AndroidLifeCycle {
    private static final String FRAGMENT_TAG = "com.tencent.qqlivetv.network.lifecycle";

    static boolean loggable() {
        return TVNetLog.DEBUG;
    }

    static ActivityLifeCycleManager with(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentActivity host = (FragmentActivity) activity;
            LifeCycleManagerSupportFragment fragment = attach(host.getSupportFragmentManager(), null,
                    stateOf(host.getLifecycle().getCurrentState()));
            // If the fragment holds no manager, or one of another type, a new
            // ActivityLifeCycleManager is created and set on it.
            if (fragment.getLifeCycleManager() instanceof ActivityLifeCycleManager) {
                return (ActivityLifeCycleManager) fragment.getLifeCycleManager();
            }
            ActivityLifeCycleManager manager = new ActivityLifeCycleManager();
            fragment.setLifeCycleManager(manager);
            return manager;
        }
        // A plain Activity has no fragment manager to attach to; its requests are not followed.
        return new ActivityLifeCycleManager();
    }

    static FragmentLifeCycleManager with(Fragment fragment) {
        LifeCycleManagerSupportFragment child = attach(fragment.getChildFragmentManager(), fragment,
                stateOf(fragment.getLifecycle().getCurrentState()));
        if (child.getLifeCycleManager() instanceof FragmentLifeCycleManager) {
            return (FragmentLifeCycleManager) child.getLifeCycleManager();
        }
        FragmentLifeCycleManager manager = new FragmentLifeCycleManager();
        child.setLifeCycleManager(manager);
        return manager;
    }

    private static InitSate stateOf(Lifecycle.State state) {
        // States are checked from the highest down. RESUMED maps to RESUMED and STARTED maps to
        // STARTED, while INITIALIZED, CREATED and DESTROYED all map to CREATED.
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            return InitSate.RESUMED;
        }
        if (state.isAtLeast(Lifecycle.State.STARTED)) {
            return InitSate.STARTED;
        }
        return InitSate.CREATED;
    }

    private static LifeCycleManagerSupportFragment attach(FragmentManager fm, Fragment parent, InitSate state) {
        androidx.fragment.app.Fragment existing = fm.findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof LifeCycleManagerSupportFragment) {
            return (LifeCycleManagerSupportFragment) existing;
        }
        LifeCycleManagerSupportFragment fragment = new LifeCycleManagerSupportFragment();
        fragment.setInitState(state);
        fragment.setParentFragmentHint(parent);
        // commitNowAllowingStateLoss adds the fragment synchronously, so a with call made right
        // after finds it by tag instead of adding a second one. It also goes through after the
        // host has saved its state.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        return fragment;
    }
}
