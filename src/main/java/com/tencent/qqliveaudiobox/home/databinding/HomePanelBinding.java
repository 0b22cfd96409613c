/*
 * Drives a panel layout's text colors, fill colors and backgrounds from one Boolean expanded flag.
 * The constructor captures the views, clears their tags and requests a full pass. setExpanded
 * records the flag and marks bit 1. invalidateAll marks bit 2. executeBindings snapshots and
 * clears the bits under the lock, picks seven values from the expanded or collapsed resources, and
 * applies them together. hasPendingBindings reports whether the bits are still set.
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
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import com.tencent.qqliveaudiobox.home.BR;
import com.tencent.qqliveaudiobox.home.HomeColors;
import com.tencent.qqliveaudiobox.home.HomeDrawables;
import com.tencent.qqliveaudiobox.home.HomeIds;

public class HomePanelBinding extends HomePanelBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids fill slots 8 to 11. Slots 0 to 7 have no id entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Slot 1, kept privately because the base class has no field for it. Its background follows
     * expanded.
     */
    private final LinearLayout contentLayout;
    // 0x1: expanded changed, 0x2: full rebind requested
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(HomeIds.scrollView, 8);
        sViewsWithIds.put(HomeIds.rootLayout, 9);
        sViewsWithIds.put(HomeIds.footerText, 10);
        // The view under headingText, in slot 11, is passed as titleText. footerText comes from
        // slot 10.
        sViewsWithIds.put(HomeIds.headingText, 11);
    }

    public HomePanelBinding(DataBindingComponent bindingComponent, View root) {
        // Twelve slots, indices 0 to 11, matching the highest index the constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private HomePanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here dividerView comes from slot 4, badgeView from slot 6 and headerLayout from slot 7.
        // A view of the wrong type in any slot fails its cast.
        super(bindingComponent, root, 0, (LinearLayout) bindings[9], (FrameLayout) bindings[0],
                (TextView) bindings[11], (ScrollView) bindings[8], (TextView) bindings[3], (TextView) bindings[5],
                (TextView) bindings[10], (TextView) bindings[2], (View) bindings[4], (View) bindings[6],
                (RelativeLayout) bindings[7]);
        // Clears the tags of all eight views in slots 0 to 7, which are the ones restyled in
        // executeBindings.
        this.frameLayout.setTag((Object) null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag((Object) null);
        this.valueText.setTag((Object) null);
        this.actionText.setTag((Object) null);
        this.labelText.setTag((Object) null);
        this.dividerView.setTag((Object) null);
        this.badgeView.setTag((Object) null);
        this.headerLayout.setTag((Object) null);
        setRootTag(root);
        // Bit 2 triggers the first full pass. expanded is still null then, so the panel starts
        // collapsed.
        invalidateAll();
    }

    @Override
    public void setExpanded(Boolean expanded) {
        // Written before the lock is taken. A pass that later sees bit 1 under the lock therefore
        // also sees this value or a newer one.
        this.expanded = expanded;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Property callbacks receive BR.DEFAULT_FLAG. The views update only when the requested
        // rebind runs executeBindings.
        notifyPropertyChanged(BR.DEFAULT_FLAG);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        int actionColor;
        int labelColor;
        int badgeColor;
        int dividerColor;
        int valueColor;
        Drawable headerBackground;
        long branchFlag;
        Drawable contentBackground;
        int contentBackgroundId;
        // Taking the flags and zeroing them in one locked step means a setExpanded during this
        // pass sets a fresh bit instead of being lost.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Boolean expandedValue = this.expanded;
        // setExpanded(false) after the first pass leaves flags at 1, and 1 & 3 = 1, so this block
        // runs with isExpanded false.
        if ((flags & 3) != 0) {
            // safeUnbox makes a null expanded read as false.
            boolean isExpanded = ViewDataBinding.safeUnbox(expandedValue);
            if ((flags & 3) != 0) {
                if (isExpanded) {
                    flags |= 8 | 32 | 128 | 512 | 2048 | 8192;
                    branchFlag = 32768;
                } else {
                    flags |= 4 | 16 | 64 | 256 | 1024 | 4096;
                    branchFlag = 16384;
                }
                flags = flags | branchFlag;
            }
            if (isExpanded) {
                actionColor = ViewDataBinding.getColorFromResource(this.actionText, HomeColors.expandedTextColor);
            } else {
                actionColor = ViewDataBinding.getColorFromResource(this.actionText, HomeColors.collapsedTextColor);
            }
            if (isExpanded) {
                labelColor = ViewDataBinding.getColorFromResource(this.labelText, HomeColors.expandedTextColor);
            } else {
                labelColor = ViewDataBinding.getColorFromResource(this.labelText, HomeColors.collapsedTextColor);
            }
            // Badge and divider share the expandedFillColor or collapsedFillColor value, each
            // resolved through its own view.
            if (isExpanded) {
                badgeColor = ViewDataBinding.getColorFromResource(this.badgeView, HomeColors.expandedFillColor);
            } else {
                badgeColor = ViewDataBinding.getColorFromResource(this.badgeView, HomeColors.collapsedFillColor);
            }
            if (isExpanded) {
                dividerColor = ViewDataBinding.getColorFromResource(this.dividerView, HomeColors.expandedFillColor);
            } else {
                dividerColor = ViewDataBinding.getColorFromResource(this.dividerView, HomeColors.collapsedFillColor);
            }
            if (isExpanded) {
                valueColor = ViewDataBinding.getColorFromResource(this.valueText, HomeColors.expandedTextColor);
            } else {
                valueColor = ViewDataBinding.getColorFromResource(this.valueText, HomeColors.collapsedTextColor);
            }
            // Header and content choose between the same two panel ids. Each drawable is loaded
            // through its own view's context.
            int headerBackgroundId = isExpanded ? HomeDrawables.expandedPanelBackground
                    : HomeDrawables.collapsedPanelBackground;
            headerBackground = AppCompatResources.getDrawable(this.headerLayout.getContext(), headerBackgroundId);
            if (isExpanded) {
                contentBackgroundId = HomeDrawables.expandedPanelBackground;
            } else {
                contentBackgroundId = HomeDrawables.collapsedPanelBackground;
            }
            contentBackground = AppCompatResources.getDrawable(this.contentLayout.getContext(), contentBackgroundId);
        } else {
            // Defaults that keep the locals assigned. They never reach the views, because the
            // apply step is guarded by the same mask.
            contentBackground = null;
            actionColor = 0;
            labelColor = 0;
            badgeColor = 0;
            dividerColor = 0;
            valueColor = 0;
            headerBackground = null;
        }
        // Seven views change per pass. The title, footer, scroll and root views keep their layout
        // styling.
        if ((flags & 3) != 0) {
            ViewBindingAdapter.setBackground(this.contentLayout, contentBackground);
            this.valueText.setTextColor(valueColor);
            this.actionText.setTextColor(actionColor);
            this.labelText.setTextColor(labelColor);
            // Divider and badge take plain colors, so each int is wrapped in a ColorDrawable
            // before being set as the background.
            ViewBindingAdapter.setBackground(this.dividerView, Converters.convertColorToDrawable(dividerColor));
            ViewBindingAdapter.setBackground(this.badgeView, Converters.convertColorToDrawable(badgeColor));
            ViewBindingAdapter.setBackground(this.headerLayout, headerBackground);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction, or any setExpanded or invalidateAll, until executeBindings
            // resets dirtyFlags to 0.
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bit 1 with bit 2. Nothing is lost, because a full pass
            // reapplies every value.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }
}
