/*
 * Runnable that sets a view to GONE and then removes it from the stored parent, which must be a
 * ViewGroup or the cast throws.
 */
package com.tencent.ads.utility;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 负责将View设置visibility为gone并从父容器中移除
 */
final class ViewRemover implements Runnable {
    final View view;
    final ViewParent parent;

    ViewRemover(View view, ViewParent parent) {
        this.view = view;
        this.parent = parent;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
        ((ViewGroup) parent).removeView(view);
    }
}
