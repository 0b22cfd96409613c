/*
 * Tracks whether this fragment is really on screen in a public visible flag, kept in step with the
 * user-visible hint and the resume and stop callbacks. setUserVisibleHint stores the hint in
 * userVisible and flips the flag only once an activity is present. onAttach replays a hint that
 * arrived before attachment. onResume sets the flag only when isFragmentVisible confirms it, and
 * onStop clears it. markVisible and markHidden are the only places that write the flag.
 */
package com.tencent.qqlive.viewframe.fragment;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.Fragment;

public class BaseFrameFragment extends ReportFrameFragment {
    public boolean visible = false;
    /**
     * Last hint passed to setUserVisibleHint, kept so onAttach can apply a hint that came before
     * the fragment had an activity.
     */
    private boolean userVisible;

    /**
     * True only when this fragment has the visible hint and is resumed; on API 17 and above a
     * parent fragment, if present, must meet both conditions too.
     */
    public boolean isFragmentVisible() {
        boolean visible;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                visible = !parentFragment.getUserVisibleHint() || !parentFragment.isResumed() || !this.getUserVisibleHint() || !this.isResumed() ? false : true;
            } else {
                visible = !this.getUserVisibleHint() || !this.isResumed() ? false : true;
            }
        } else {
            visible = !this.getUserVisibleHint() || !this.isResumed() ? false : true;
        }

        return visible;
    }

    public void markHidden() {
        this.visible = false;
    }

    public void markVisible() {
        this.visible = true;
    }

    public void onAttach(Context context) {
        Log.d("BaseFrameFragment", "onAttach hashCode = " + this.hashCode() + "   isVisibleToUser = " + this.userVisible);
        if (this.userVisible) {
            // Calls super directly, so this class's override, with its activity check and logging,
            // is not run again.
            super.setUserVisibleHint(this.userVisible);
            this.markVisible();
        }

        super.onAttach(context);
    }

    public void onResume() {
        super.onResume();
        if (this.isFragmentVisible() && !this.visible) {
            this.markVisible();
        }

    }

    public void onStop() {
        super.onStop();
        if (this.visible) {
            this.markHidden();
        }

    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
            this.userVisible = isVisibleToUser;
            Log.d("BaseFrameFragment", "setUserVisibleHint hashCode = " + this.hashCode() + "   isVisibleToUser = " + isVisibleToUser + "  getActivity() = " + this.getActivity());
            // Before attachment getActivity() is null, so the flag is left unchanged and onAttach
            // applies the stored hint later.
            if (this.getActivity() != null) {
                if (isVisibleToUser) {
                    this.markVisible();
                } else {
                    this.markHidden();
                }
            }
        } catch (Exception e) {
            // A failure in super is logged, not rethrown, and then userVisible keeps its old
            // value.
            Log.e("BaseFrameFragment", e.toString());
        }

    }
}
