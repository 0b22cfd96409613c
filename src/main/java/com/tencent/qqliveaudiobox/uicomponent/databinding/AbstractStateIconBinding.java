package com.tencent.qqliveaudiobox.uicomponent.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding whose only held view is a FrameLayout root. Its one value lives in state and is set
 * through setState; the including layouts pass it as dark, data or selected.
 */
public abstract class AbstractStateIconBinding extends ViewDataBinding {

    /**
     * Null until setState is called.
     */
    protected Boolean state;
    @NonNull
    public final FrameLayout rootLayout;

    protected AbstractStateIconBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       FrameLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }

    public abstract void setState(@Nullable Boolean state);

    public void setDark(@Nullable Boolean isDark) {
        setState(isDark);
    }

    public void setData(@Nullable Boolean data) {
        setState(data);
    }

    public void setSelected(@Nullable Boolean selected) {
        setState(selected);
    }
}
