package com.tencent.qqliveaudiobox.uicomponent.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding whose only held view is a FrameLayout root. The dark state lives in isDark and is set
 * through setDark.
 */
public abstract class AbstractStateIconBinding extends ViewDataBinding {

    /**
     * Null until setDark is called.
     */
    protected Boolean isDark;
    @NonNull
    public final FrameLayout rootLayout;

    protected AbstractStateIconBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       FrameLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }

    public abstract void setDark(@Nullable Boolean isDark);
}
