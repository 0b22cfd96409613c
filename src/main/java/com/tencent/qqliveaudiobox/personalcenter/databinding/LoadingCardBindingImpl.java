/*
 * Binds the loading card to a selected flag: the root and footer backgrounds and the colors of the
 * subtitle, title and action texts switch between selected and normal resources, and the flag is
 * also handed to the included close-dialog binding. Construction maps the views into an 11-slot
 * array, registers the included binding as a child and calls invalidateAll. setSelected and
 * invalidateAll set bits in mDirtyFlags and request a rebind; executeBindings takes and clears
 * those bits under the lock, picks the resources once per pass and applies them.
 */
package com.tencent.qqliveaudiobox.personalcenter.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqliveaudiobox.personalcenter.ColorRes;
import com.tencent.qqliveaudiobox.personalcenter.DrawableRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterConstants;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.databinding.AbstractStateIconBinding;

public class LoadingCardBindingImpl extends LoadingCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, whose included layout_dialog_close is slot 5; slots 1 to 4 are
        // tagged views and slots 6 to 10 come from the id table, 11 slots in all.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, new String[]{"layout_dialog_close"}, new int[]{5},
                    new int[]{LayoutIds.layoutCloseDialog});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(PersonalCenterIds.cardContentLayout, 6);
        sViewsWithIds.put(PersonalCenterIds.cardIconImage, 7);
        sViewsWithIds.put(PersonalCenterIds.cardNameText, 8);
        sViewsWithIds.put(PersonalCenterIds.cardLoadingView, 9);
        sViewsWithIds.put(PersonalCenterIds.arrowImage, 10);
    }

    /**
     * Bit 1 marks a selected change and bit 2 a full rebind; -1 sets every bit so the binding
     * counts as pending from the start.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;
    private final AbstractStateIconBinding closeLayout;
    /**
     * Slot 4 view, kept only in this class because the base class has no field for it; it still
     * gets its color in executeBindings.
     */
    private final TextView titleText;

    public LoadingCardBindingImpl(
            androidx.databinding.DataBindingComponent bindingComponent,
            View root) {
        this(bindingComponent,
             root,
             ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private LoadingCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                   Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[8]
                , (ImageView) bindings[7]
                , (TextView) bindings[1]
                , (RelativeLayout) bindings[6]
                , (com.tencent.qqlivetv.uikit.widget.TVLoadingView) bindings[9]
                , (ImageView) bindings[10]
                , (TextView) bindings[2]
                , (RelativeLayout) bindings[3]);
        // Clears the binding tags on the root and the slot 1 to 4 views once mapBindings has
        // placed them.
        this.subtitleText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.closeLayout = (AbstractStateIconBinding) bindings[5];
        setContainedBinding(this.closeLayout);
        this.titleText = (TextView) bindings[4];
        this.titleText.setTag(null);
        this.actionText.setTag(null);
        this.footerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 2 rather than ORing it, which still passes the mask 3 test if bit 1 was
            // pending.
            mDirtyFlags = 2L;
        }
        closeLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        if (closeLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setSelected(Boolean selected) {
        this.selected = selected;
        synchronized (this) {
            // ORed so a pending full rebind bit survives; 2 becomes 3.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(PersonalCenterConstants.flagEntrance);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags together lets a setSelected during this pass set a new
            // bit and trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        Boolean selected = this.selected;
        int actionColor = 0;
        int titleColor = 0;
        int subtitleColor = 0;
        Drawable rootDrawable = null;
        Drawable footerDrawable = null;
        long flags = dirtyFlags & 3L;
        if (flags != 0L) {
            // A null selected unboxes to false and gives the normal resource set.
            boolean isSelected = ViewDataBinding.safeUnbox(selected);
            if (flags != 0L) {
                if (isSelected) {
                    dirtyFlags |= 8L | 32L | 128L | 512L;
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 4L | 16L | 64L | 256L;
                    dirtyFlags |= 1024L;
                }
            }
            subtitleColor = ViewDataBinding.getColorFromResource(subtitleText,
                                              isSelected ? ColorRes.textSelected : ColorRes.textNormal);
            rootDrawable = androidx.appcompat.content.res.AppCompatResources
                    .getDrawable(rootLayout.getContext(),
                       isSelected ? DrawableRes.backgroundSelected : DrawableRes.backgroundNormal);
            titleColor = ViewDataBinding.getColorFromResource(titleText,
                                           isSelected ? ColorRes.textSecondarySelected : ColorRes.textSecondaryNormal);
            // Uses the same background pair as the root, resolved through the footer's own
            // context.
            footerDrawable = androidx.appcompat.content.res.AppCompatResources
                    .getDrawable(footerLayout.getContext(),
                       isSelected ? DrawableRes.backgroundSelected : DrawableRes.backgroundNormal);
            actionColor = ViewDataBinding.getColorFromResource(actionText,
                                            isSelected ? ColorRes.textSecondarySelected : ColorRes.textSecondaryNormal);
        }

        // Example: a snapshot of 2 from invalidateAll gives 2 & 3 = 2, so every view is rebound
        // with the current selected value; a snapshot of 0 skips this block.
        if ((dirtyFlags & 3L) != 0L) {
            subtitleText.setTextColor(subtitleColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(rootLayout, rootDrawable);
            closeLayout.setSelected(selected);
            titleText.setTextColor(titleColor);
            actionText.setTextColor(actionColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(footerLayout, footerDrawable);
        }
        // Runs after the child got setSelected above, so the close icon updates in the same pass.
        ViewDataBinding.executeBindingsOn(closeLayout);
    }
}
