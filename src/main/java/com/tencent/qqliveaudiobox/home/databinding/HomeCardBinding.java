/*
 * Restyles a card's text colors and backgrounds from one Boolean expanded flag. The constructor
 * maps the views, hands them to HomeCardBaseBinding and requests a full pass. setExpanded and
 * invalidateAll set bits in dirtyFlags and request a rebind. executeBindings snapshots and clears
 * those bits under the lock, then applies the chosen resources.
 */
package com.tencent.qqliveaudiobox.home.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import com.tencent.qqliveaudiobox.home.BR;
import com.tencent.qqliveaudiobox.home.HomeColors;
import com.tencent.qqliveaudiobox.home.HomeDrawables;
import com.tencent.qqliveaudiobox.home.HomeIds;

public class HomeCardBinding extends HomeCardBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View ids map to bindings slots 5 to 12. Slots 0 to 4 have no id entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Slot 1 of the bindings array. The base class has no field for it, and its background follows
     * expanded.
     */
    private final LinearLayout contentLayout;
    // 0x1: expanded changed, 0x2: full rebind requested
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(HomeIds.scrollView, 5);
        sViewsWithIds.put(HomeIds.dividerView, 6);
        sViewsWithIds.put(HomeIds.rootLayout, 7);
        sViewsWithIds.put(HomeIds.footerText, 8);
        sViewsWithIds.put(HomeIds.badgeView, 9);
        sViewsWithIds.put(HomeIds.headerLayout, 10);
        // The view under headingText (slot 11) is passed as subtitleText, and the view under
        // captionText (slot 12) is passed as titleText.
        sViewsWithIds.put(HomeIds.headingText, 11);
        sViewsWithIds.put(HomeIds.captionText, 12);
    }

    public HomeCardBinding(DataBindingComponent bindingComponent, View root) {
        // Allocates 13 slots, indices 0 to 12, and fills them from root before delegating.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private HomeCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must hold a view of the cast type, or a ClassCastException is thrown here.
        super(bindingComponent, root, 0, (LinearLayout) bindings[7], (FrameLayout) bindings[0],
                (TextView) bindings[12], (TextView) bindings[11], (ScrollView) bindings[5], (TextView) bindings[3],
                (TextView) bindings[4], (TextView) bindings[8], (TextView) bindings[2], (View) bindings[6],
                (View) bindings[9], (RelativeLayout) bindings[10]);
        // Clears the tags of the views held in slots 0 to 4 once they are captured.
        this.frameLayout.setTag((Object) null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag((Object) null);
        this.valueText.setTag((Object) null);
        this.actionText.setTag((Object) null);
        this.labelText.setTag((Object) null);
        setRootTag(root);
        // Sets dirtyFlags to 2 so the first pass applies every resource. expanded is still null at
        // that point, so the card starts collapsed.
        invalidateAll();
    }

    @Override
    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Notifies property callbacks with the BR.DEFAULT_FLAG id, then schedules executeBindings
        // instead of touching the views now.
        notifyPropertyChanged(BR.DEFAULT_FLAG);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        int valueColor;
        Drawable actionBackground;
        int labelColor;
        int actionColor;
        int contentBackgroundId;
        Drawable contentBackground;
        long branchFlag;
        // Reading and zeroing the bits in one step means a setExpanded that arrives during this
        // pass sets a fresh bit and gets its own pass.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Boolean expandedValue = this.expanded;
        // Bit 1 means expanded changed and bit 2 means a full rebind. After construction flags is
        // 2, and 2 & 3 = 2, so the resources are resolved.
        if ((flags & 3) != 0) {
            // safeUnbox turns a null expanded into false, which selects the collapsed set.
            boolean isExpanded = ViewDataBinding.safeUnbox(expandedValue);
            if ((flags & 3) != 0) {
                if (isExpanded) {
                    flags |= 8 | 32 | 128 | 512;
                    branchFlag = 2048;
                } else {
                    flags |= 4 | 16 | 64 | 256;
                    branchFlag = 1024;
                }
                flags = flags | branchFlag;
            }
            if (isExpanded) {
                valueColor = ViewDataBinding.getColorFromResource(this.valueText, HomeColors.expandedValueColor);
            } else {
                valueColor = ViewDataBinding.getColorFromResource(this.valueText, HomeColors.collapsedValueColor);
            }
            if (isExpanded) {
                actionBackground = AppCompatResources.getDrawable(this.actionText.getContext(),
                        HomeDrawables.expandedActionBackground);
            } else {
                actionBackground = AppCompatResources.getDrawable(this.actionText.getContext(),
                        HomeDrawables.collapsedActionBackground);
            }
            if (isExpanded) {
                labelColor = ViewDataBinding.getColorFromResource(this.labelText, HomeColors.expandedTextColor);
            } else {
                // The collapsed label uses collapsedLabelColor, while the expanded label uses the
                // shared expandedTextColor.
                labelColor = ViewDataBinding.getColorFromResource(this.labelText, HomeColors.collapsedLabelColor);
            }
            if (isExpanded) {
                actionColor = ViewDataBinding.getColorFromResource(this.actionText, HomeColors.expandedActionColor);
            } else {
                actionColor = ViewDataBinding.getColorFromResource(this.actionText, HomeColors.collapsedActionColor);
            }
            if (isExpanded) {
                contentBackgroundId = HomeDrawables.expandedPanelBackground;
            } else {
                contentBackgroundId = HomeDrawables.collapsedPanelBackground;
            }
            contentBackground = AppCompatResources.getDrawable(this.contentLayout.getContext(), contentBackgroundId);
        } else {
            // These placeholders only keep the locals assigned. The apply step below checks the
            // same mask, so they are never applied.
            contentBackground = null;
            actionBackground = null;
            valueColor = 0;
            labelColor = 0;
            actionColor = 0;
        }
        // Five views change together. The header, badge and divider views are left untouched.
        if ((flags & 3) != 0) {
            ViewBindingAdapter.setBackground(this.contentLayout, contentBackground);
            this.valueText.setTextColor(valueColor);
            ViewBindingAdapter.setBackground(this.actionText, actionBackground);
            this.actionText.setTextColor(actionColor);
            this.labelText.setTextColor(labelColor);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending bit 1 is replaced. That costs nothing, because
            // bit 2 alone makes executeBindings reapply everything.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }
}
