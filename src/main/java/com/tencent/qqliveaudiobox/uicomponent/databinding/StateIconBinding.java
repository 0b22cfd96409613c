/*
 * Binds one boolean state to an icon inside a FrameLayout, swapping the image between an "on" and
 * an "off" drawable. A dirty-flag word records what changed. setState and invalidateAll set bits
 * in it and request a rebind. executeBindings later takes the flags and clears them, then applies
 * the drawable. hasPendingBindings reports whether any bit is still set. Every access to the flag
 * word is synchronized on the binding itself.
 */
package com.tencent.qqliveaudiobox.uicomponent.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The generated binding for the state icon layout. It holds the ImageView and applies the drawable
 * chosen from the inherited `state` field.
 */
public class StateIconBinding extends AbstractStateIconBinding  {

    /**
     * Both lookup tables are null, so mapBindings has no included layouts and no id-only views to
     * resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ImageView iconView;

    // 0x1: state changed, 0x2: invalidate all
    private long mDirtyFlags = -1;

    public StateIconBinding(DataBindingComponent bindingComponent, View root) {
        // The count 2 covers the root FrameLayout at index 0 and the ImageView at index 1, which
        // the private constructor casts out of the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    @SuppressWarnings("unchecked")
    private StateIconBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[0]
        );
        this.rootLayout.setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(iconView.getResources().getString(com.tencent.qqliveaudiobox.uicomponent.StringRes.state_icon_tag));
        // Registers this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Starts the first binding pass: the flags become 2 and a rebind is requested, so the icon
        // is set even if setState is never called.
        invalidateAll();
    }

    @Override
    public void setState(Boolean state) {
        this.state = state;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers are notified under the BR.defaultValue id as it stands, not under an id of its
        // own.
        notifyPropertyChanged(com.tencent.qqliveaudiobox.uicomponent.BR.defaultValue);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A setState that arrives after this point
        // sets its bit again and triggers another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean state = this.state;
        boolean stateAndroidDbTypeBoolean = false;
        android.graphics.drawable.Drawable iconViewAndroidStateDrawableStateIconIconViewString = null;

        // Bit 0x1 is a state change and bit 0x2 is a full invalidate. After the constructor the
        // flags are 2, and 2 & 0x3 = 2, so this branch runs even though state is still null.
        if ((dirtyFlags & 0x3L) != 0) {



                // read ViewDataBinding.safeUnbox(state)
                stateAndroidDbTypeBoolean = ViewDataBinding.safeUnbox(state);
            if((dirtyFlags & 0x3L) != 0) {
                if(stateAndroidDbTypeBoolean) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                if (stateAndroidDbTypeBoolean) {
                    iconViewAndroidStateDrawableStateIconIconViewString = androidx.appcompat.content.res.AppCompatResources.getDrawable(iconView.getContext(), com.tencent.qqliveaudiobox.uicomponent.DrawableRes.ic_state_on);
                } else {
                    iconViewAndroidStateDrawableStateIconIconViewString = androidx.appcompat.content.res.AppCompatResources.getDrawable(iconView.getContext(), com.tencent.qqliveaudiobox.uicomponent.DrawableRes.ic_state_off);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Only reached when a relevant bit was set, so a pass with neither bit leaves the
            // current image untouched.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, iconViewAndroidStateDrawableStateIconIconViewString);
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Before the constructor's invalidateAll, the initial value of -1 has every bit set,
            // so this reports pending work from the start.
            return mDirtyFlags != 0;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

}
