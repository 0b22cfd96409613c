/*
 * Forwards the host fragment's start, resume, pause, stop, destroy-view and destroy callbacks to
 * the LifeCycle fetched from the manager given to setLifeCycleManager; nothing is forwarded while
 * no manager is set. Only the first onStart and onResume are filtered, using initState to swallow
 * events the receiver is treated as having already seen, so setInitState has to be called before
 * the first onStart to matter. Logging happens only when AndroidLifeCycle.loggable() is true and
 * debug logging for TAG is enabled.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;

/**
 * 将 Fragment 的生命周期事件转发给 {@link LifeCycle}。
 * 首次回调时，根据 initState 跳过已经经历过的 onStart/onResume。
 */
public class LifeCycleManagerSupportFragment extends ReportAndroidXFragment {
    static final String TAG = "LifeCycleSupportFrag";
    private LifeCycle lifeCycle;
    private LifeCycleManager lifeCycleManager;
    private Fragment parentFragmentHint;
    private InitSate initState = InitSate.CREATED;
    private boolean init = false;

    private void logEvent(String event) {
        if (AndroidLifeCycle.loggable() && Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, event);
        }
    }

    public LifeCycleManager getLifeCycleManager() {
        return lifeCycleManager;
    }

    public Fragment getParentFragmentHint() {
        return parentFragmentHint;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logEvent("onDestroy");
        if (lifeCycle != null) {
            lifeCycle.onDestroy();
            // Nulling lifeCycle after forwarding onDestroy stops any later callback from reaching
            // it until a manager is set again.
            lifeCycle = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logEvent("onDestroyView");
        if (lifeCycle != null) {
            lifeCycle.onDestroyView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        logEvent("onPause");
        if (lifeCycle != null) {
            lifeCycle.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logEvent("onResume");
        // With RESUMED, this first onResume is swallowed and init is set, so every later event
        // passes through.
        if (!init) {
            if (initState == InitSate.RESUMED) {
                init = true;
                return;
            }
            init = true;
        }
        if (lifeCycle != null) {
            lifeCycle.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        logEvent("onStart");
        // Before init: RESUMED swallows onStart but leaves init false so the following onResume is
        // swallowed too; STARTED swallows only this onStart; CREATED forwards it. E.g. STARTED:
        // first onStart dropped, first onResume forwarded.
        if (!init) {
            if (initState == InitSate.RESUMED) {
                return;
            }
            if (initState == InitSate.STARTED) {
                init = true;
                return;
            }
            init = true;
        }
        if (lifeCycle != null) {
            lifeCycle.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        logEvent("onStop");
        if (lifeCycle != null) {
            lifeCycle.onStop();
        }
    }

    /**
     * 以哪种状态初始
     *
     * @param state
     */
    public void setInitState(InitSate state) {
        initState = state;
    }

    public void setLifeCycleManager(LifeCycleManager lifeCycleManager) {
        this.lifeCycleManager = lifeCycleManager;
        // The LifeCycle is fetched once here, not per callback; a null manager clears it and
        // silences forwarding.
        if (lifeCycleManager == null) {
            lifeCycle = null;
        } else {
            lifeCycle = lifeCycleManager.getLifeCycle();
        }
    }

    public void setParentFragmentHint(Fragment fragment) {
        parentFragmentHint = fragment;
    }


}
