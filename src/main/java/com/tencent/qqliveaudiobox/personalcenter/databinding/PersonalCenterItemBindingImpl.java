/*
 * Styles a personal center item from the selected field: the primary, secondary and tertiary text
 * colors, the divider colors, the right container background and the left indicator drawable all
 * switch between selected and normal resources. The view tree has no includes, so construction
 * maps it into a 9-slot array and calls invalidateAll to schedule the first bind. executeBindings
 * takes and clears mDirtyFlags under the lock and, when bit 1 or 2 is set, resolves the resources
 * and applies them.
 */
package com.tencent.qqliveaudiobox.personalcenter.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqliveaudiobox.personalcenter.ColorRes;
import com.tencent.qqliveaudiobox.personalcenter.DrawableRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;

public class PersonalCenterItemBindingImpl extends PersonalCenterItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only the left layout and title text are found by id, in slots 7 and 8; slots 1 to 6 are
        // tagged views and slot 0 is the root, which becomes rightLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(PersonalCenterIds.itemLeftLayout, 7);
        sViewsWithIds.put(PersonalCenterIds.itemTitleText, 8);
    }

    /**
     * Starting at -1 sets every bit, so hasPendingBindings is true until the first executeBindings
     * clears it.
     */
    private long mDirtyFlags = -1L;

    public PersonalCenterItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private PersonalCenterItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[7], (TextView) bindings[8],
                (TextView) bindings[6], (View) bindings[1], (TextView) bindings[3], (TextView) bindings[2],
                (LinearLayout) bindings[0], (View) bindings[4], (View) bindings[5]);
        // Removes the binding tags from the tagged views now that they sit in their slots.
        this.primaryText.setTag(null);
        this.leftIndicator.setTag(null);
        this.secondaryText.setTag(null);
        this.tertiaryText.setTag(null);
        this.rightLayout.setTag(null);
        this.topDivider.setTag(null);
        this.bottomDivider.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 2, which the mask 3 check in executeBindings treats as a full rebind.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and reset together, so a change during this pass leaves a fresh bit for the
            // next one.
            mDirtyFlags = 0L;
        }
        Boolean selected = this.selected;
        int tertiaryColor = 0;
        int bottomDividerColor = 0;
        int primaryColor = 0;
        int topDividerColor = 0;
        int secondaryColor = 0;
        Drawable rightDrawable = null;
        Drawable leftDrawable = null;
        long flags = dirtyFlags & 3L;
        if (flags != 0L) {
            // A null selected counts as false, so the item shows its normal resources until a
            // value is set.
            boolean isSelected = ViewDataBinding.safeUnbox(selected);
            if (flags != 0L) {
                if (isSelected) {
                    dirtyFlags |= 8L | 32L | 128L | 512L | 2048L | 8192L;
                    dirtyFlags |= 32768L;
                } else {
                    dirtyFlags |= 4L | 16L | 64L | 256L | 1024L | 4096L;
                    dirtyFlags |= 16384L;
                }
            }
            tertiaryColor = ViewDataBinding.getColorFromResource(tertiaryText,
                                              isSelected ? ColorRes.textSelected : ColorRes.textNormal);
            secondaryColor = ViewDataBinding.getColorFromResource(secondaryText,
                                               isSelected ? ColorRes.textSelected : ColorRes.textNormal);
            rightDrawable = androidx.appcompat.content.res.AppCompatResources
                    .getDrawable(rightLayout.getContext(),
                       isSelected ? DrawableRes.backgroundSelected : DrawableRes.backgroundNormal);
            bottomDividerColor = ViewDataBinding.getColorFromResource(bottomDivider,
                                                   isSelected ? ColorRes.dividerSelected : ColorRes.dividerNormal);
            topDividerColor = ViewDataBinding.getColorFromResource(topDivider,
                                                isSelected ? ColorRes.dividerSelected : ColorRes.dividerNormal);
            primaryColor = ViewDataBinding.getColorFromResource(primaryText,
                                             isSelected ? ColorRes.textSelected : ColorRes.textNormal);
            // Both branches pick the indicator's own context; only the drawable resource depends
            // on the flag.
            leftDrawable = androidx.appcompat.content.res.AppCompatResources
                    .getDrawable(isSelected ? leftIndicator.getContext()
                                  : leftIndicator.getContext(),
                       isSelected
                       ? DrawableRes.indicatorSelected
                       : DrawableRes.indicatorNormal);
        }

        // Example: the first pass after construction sees 2, and 2 & 3 = 2, so every view gets the
        // resource set for the current selected value.
        if ((dirtyFlags & 3L) != 0L) {
            primaryText.setTextColor(primaryColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(leftIndicator, leftDrawable);
            secondaryText.setTextColor(secondaryColor);
            tertiaryText.setTextColor(tertiaryColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(rightLayout, rightDrawable);
            // Divider colors are wrapped in color drawables because they are applied as
            // backgrounds, not text colors.
            androidx.databinding.adapters.ViewBindingAdapter
                    .setBackground(topDivider,
                            androidx.databinding.adapters.Converters.convertColorToDrawable(topDividerColor));
            androidx.databinding.adapters
                    .ViewBindingAdapter.setBackground(bottomDivider,
                          androidx.databinding.adapters.Converters.convertColorToDrawable(bottomDividerColor));
        }
    }
}
