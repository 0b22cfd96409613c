package com.tencent.tads.policy.view;

import android.view.ViewGroup;

/** Where and for which ad a policy view (the secret screen) is shown. */
public interface PolicyViewParams {
    String getAid();

    String getTid();

    ViewGroup getParent();

    ViewGroup.LayoutParams getLayoutParams();
}
