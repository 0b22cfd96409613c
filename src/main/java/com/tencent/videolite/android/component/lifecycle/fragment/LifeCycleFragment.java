/*
 * Base fragment that reports its lifecycle as integer codes, first to a dispatcher of its own and
 * then to the global FragmentLifecycle dispatcher. When a subclass turns on
 * shouldHandleVisibility, resume and pause go through FragmentVisibilityHelper, and hint changes
 * add user-visible and user-hidden events. Otherwise only the plain lifecycle is reported. The
 * fragment also acts as the helper's callback: it stores the helper's enabled flag and sets hints
 * for it.
 */
package com.tencent.videolite.android.component.lifecycle.fragment;

import android.os.Bundle;

import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;

public class LifeCycleFragment extends ReportAndroidXFragment implements FragmentVisibilityHelper.VisibilityCallback {

    private FragmentVisibilityHelper visibilityHelper = new FragmentVisibilityHelper(this, this);
    private final FragmentLifecycle.FragmentDispatcher lifecycleDispatcher = new FragmentLifecycle.FragmentDispatcher();

    private void dispatchLifecycle(int event) {
        lifecycleDispatcher.dispatchEvent(this, event);
        FragmentLifecycle.getDispatcher().dispatchEvent(this, event);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Records whether this fragment was hidden because its parent was hidden; the value is
        // read back through isVisibilityEnabled.
        if (shouldHandleVisibility() && visibilityHelper != null) visibilityHelper.setEnabled(isVisible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The superclass is updated first, so the helper and the children see the new hint.
        if (shouldHandleVisibility() && visibilityHelper != null)
            visibilityHelper.dispatchVisibilityChanged(isVisibleToUser);
    }

    @Override
    public void setVisibleHint(boolean isVisibleToUser) {
        // Calls the superclass directly, so the hint changes without cascading to children.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the host activity exists, and hides this fragment when it is marked visible
        // but its parent is not.
        if (shouldHandleVisibility() && visibilityHelper != null) visibilityHelper.dispatchParentVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchLifecycle(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchLifecycle(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With visibility handling off, resumed is sent only for a fragment whose hint says
        // visible, while onPause sends paused in every case.
        if (shouldHandleVisibility()) {
            if (visibilityHelper != null) {
                visibilityHelper.dispatchResume();
            }
        } else if (getUserVisibleHint()) {
            dispatchLifecycle(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shouldHandleVisibility()) {
            if (visibilityHelper != null) {
                visibilityHelper.dispatchPause();
            }
        } else {
            dispatchLifecycle(4);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchLifecycle(6);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchLifecycle(7);
    }

    @Override
    public boolean isVisibilityEnabled() {
        return visibilityHelper != null && visibilityHelper.isEnabled();
    }

    @Override
    public void onVisibilityStateChanged(boolean isVisibleToUser, boolean isResume) {
        // Maps the two flags to codes: visible with resume gives 2, visible without resume gives
        // 3, hidden with resume gives 4, hidden without resume gives 5. The matching hook runs
        // before the dispatch.
        if (isVisibleToUser) {
            if (isResume) {
                setVisibleInternal(true);
                dispatchLifecycle(2);
            } else {
                setVisibleInternal(false);
                dispatchLifecycle(3);
            }
        } else {
            if (isResume) {
                setHiddenInternal(true);
                dispatchLifecycle(4);
            } else {
                setHiddenInternal(false);
                dispatchLifecycle(5);
            }
        }
    }

    public boolean shouldHandleVisibility() {
        // Off by default; a subclass returns true to send its events through the visibility
        // helper.
        return false;
    }

    protected void setVisibleInternal(boolean isResume) {
    }

    protected void setHiddenInternal(boolean isResume) {
    }
}
