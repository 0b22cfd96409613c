/*
 * Reports its own start, resume, pause, stop and destroy to the shared dispatcher, each only after
 * the framework callback in super has run. Resume is reported only while getUserVisibleHint() is
 * true. Pause, stop and destroy are reported unconditionally, so reported pause and resume events
 * need not pair up.
 */
package com.tencent.qqliveaudiobox.uicomponent.fragment;

import static com.tencent.qqliveaudiobox.uicomponent.fragment.FragmentLifecycleManager.ON_DESTROY;
import static com.tencent.qqliveaudiobox.uicomponent.fragment.FragmentLifecycleManager.ON_PAUSE;
import static com.tencent.qqliveaudiobox.uicomponent.fragment.FragmentLifecycleManager.ON_RESUME;
import static com.tencent.qqliveaudiobox.uicomponent.fragment.FragmentLifecycleManager.ON_START;
import static com.tencent.qqliveaudiobox.uicomponent.fragment.FragmentLifecycleManager.ON_STOP;

import android.os.Bundle;

import com.tencent.qqlive.viewframe.fragment.BaseFrameFragment;

public class LifecycleFragment extends BaseFrameFragment {

    /**
     * Only delegates to super and dispatches no event.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dispatch follows super.onDestroy(), so listeners hear of the destroy after the
        // superclass has handled it.
        FragmentLifecycleManager.getInstance().dispatch(this, ON_DESTROY);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentLifecycleManager.getInstance().dispatch(this, ON_PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the hint false, resume passes without notifying listeners, so EventFragment does
        // not start its page timer from this event.
        if (this.getUserVisibleHint()) {
            FragmentLifecycleManager.getInstance().dispatch(this, ON_RESUME);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentLifecycleManager.getInstance().dispatch(this, ON_START);
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentLifecycleManager.getInstance().dispatch(this, ON_STOP);
    }
}
