/*
 * Works out visibility events for a fragment from its user-visible hint, its resumed state and its
 * parent. It reports them to a VisibilityCallback and passes hint changes on to child fragments.
 * The callback writes the enabled flag through setEnabled. The flag marks a child that was hidden
 * only because its parent was hidden, so the child can be shown again when the parent becomes
 * visible.
 */
package com.tencent.videolite.android.component.lifecycle.fragment;

import androidx.fragment.app.Fragment;

import java.util.List;

public class FragmentVisibilityHelper {
    private Fragment fragment;
    private VisibilityCallback callback;
    private boolean enabled;

    public FragmentVisibilityHelper(Fragment fragment, VisibilityCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public void dispatchParentVisibility() {
        // A fragment marked visible under a hidden parent is flagged through
        // onVisibilityChanged(true). Its hint is then cleared through setVisibleHint, which does
        // not cascade again.
        if (fragment != null && fragment.getUserVisibleHint()) {
            Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment != null && !parentFragment.getUserVisibleHint()) {
                if (callback != null) {
                    callback.onVisibilityChanged(true);
                    callback.setVisibleHint(false);
                }
            }
        }
    }

    public void dispatchPause() {
        // Pause and resume are reported with isResume true, and only for a fragment whose hint
        // says visible.
        if (fragment != null && fragment.getUserVisibleHint()) {
            if (callback != null) {
                callback.onVisibilityStateChanged(false, true);
            }
        }
    }

    public void dispatchResume() {
        if (fragment != null && fragment.getUserVisibleHint()) {
            if (callback != null) {
                callback.onVisibilityStateChanged(true, true);
            }
        }
    }

    public void dispatchVisibilityChanged(boolean isVisibleToUser) {
        // Hint changes are reported with isResume false, and only while the fragment is resumed; a
        // fragment that is not resumed picks up its state on the next dispatchResume.
        if (fragment != null && fragment.isResumed()) {
            if (callback != null) {
                callback.onVisibilityStateChanged(isVisibleToUser, false);
            }
        }
        // Children are reached only while the fragment is attached to an activity.
        if (fragment == null || fragment.getActivity() == null || fragment.getChildFragmentManager() == null) {
            return;
        }
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (isVisibleToUser) {
            if (fragments != null && fragments.size() > 0) {
                for (Fragment child : fragments) {
                    if (child instanceof VisibilityCallback) {
                        final VisibilityCallback visibilityCallback = (VisibilityCallback) child;
                        // Only children flagged by an earlier hide are restored. The flag is
                        // cleared first and then the hint is set, which cascades further down
                        // through children that are LifeCycleFragments with visibility handling
                        // on.
                        if (visibilityCallback.isVisibilityEnabled()) {
                            visibilityCallback.onVisibilityChanged(false);
                            child.setUserVisibleHint(true);
                        }
                    }
                }
            }
        } else {
            if (fragments != null && fragments.size() > 0) {
                for (Fragment child : fragments) {
                    if (child instanceof VisibilityCallback) {
                        final VisibilityCallback visibilityCallback = (VisibilityCallback) child;
                        // Example: hiding a parent that has two visible children flags both and
                        // clears their hints. Showing the parent again restores both, while a
                        // child that was already hidden stays hidden.
                        if (child.getUserVisibleHint()) {
                            visibilityCallback.onVisibilityChanged(true);
                            child.setUserVisibleHint(false);
                        }
                    }
                }
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public interface VisibilityCallback {
        void onVisibilityStateChanged(boolean isVisible, boolean isResume);

        void onVisibilityChanged(boolean isVisible);

        void setVisibleHint(boolean isVisible);

        boolean isVisibilityEnabled();
    }
}
