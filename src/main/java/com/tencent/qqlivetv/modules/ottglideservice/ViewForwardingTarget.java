package com.tencent.qqlivetv.modules.ottglideservice;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.lanvenex.video.kit.BackgroundTarget;
import com.lanvenex.video.kit.TaggedBackgroundTarget;

/**
 * Hands the drawable on only while the view is attached to a window.
 */
class ViewForwardingTarget extends DelegatingTarget {
    private final View view;

    ViewForwardingTarget(View view, BackgroundTarget callback, TaggedBackgroundTarget tagTarget) {
        super(callback, tagTarget);
        this.view = view;
    }

    @Override
    protected boolean canCallback() {
        return ViewCompat.isAttachedToWindow(view);
    }
}
