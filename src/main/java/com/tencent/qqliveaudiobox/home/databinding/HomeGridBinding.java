/*
 * Switches a grid layout's text colors, badge fill and panel backgrounds between an expanded set
 * and a collapsed set. The constructor captures the views and requests a full pass through
 * invalidateAll. setExpanded stores the flag and marks bit 1. executeBindings takes and clears the
 * pending bits under the lock, resolves six values from expanded, and applies them when bit 1 or
 * bit 2 was set.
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

public class HomeGridBinding extends HomeGridBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids fill slots 7 to 11. Slots 0 to 6 have no id entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Slot 1, held privately because the base class has no field for it.
     */
    private final LinearLayout contentLayout;
    // 0x1: expanded changed, 0x2: full rebind requested
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(HomeIds.scrollView, 7);
        sViewsWithIds.put(HomeIds.dividerView, 8);
        sViewsWithIds.put(HomeIds.rootLayout, 9);
        sViewsWithIds.put(HomeIds.footerText, 10);
        // The view under headingText, in slot 11, becomes titleText.
        sViewsWithIds.put(HomeIds.headingText, 11);
    }

    public HomeGridBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private HomeGridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[9], (FrameLayout) bindings[0],
                (TextView) bindings[11], (ScrollView) bindings[7], (TextView) bindings[3], (TextView) bindings[4],
                (TextView) bindings[10], (TextView) bindings[2], (View) bindings[8], (View) bindings[5],
                (RelativeLayout) bindings[6]);
        // Clears the tags of all seven views in slots 0 to 6, including badgeView and
        // headerLayout, which this binding restyles.
        this.frameLayout.setTag((Object) null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag((Object) null);
        this.valueText.setTag((Object) null);
        this.actionText.setTag((Object) null);
        this.labelText.setTag((Object) null);
        this.badgeView.setTag((Object) null);
        this.headerLayout.setTag((Object) null);
        setRootTag(root);
        // Marks bit 2 for the first pass. expanded is null until setExpanded runs, so the grid
        // first shows collapsed.
        invalidateAll();
    }

    @Override
    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Property callbacks are told of the change with BR.DEFAULT_FLAG. requestRebind then
        // defers the view work to executeBindings.
        notifyPropertyChanged(BR.DEFAULT_FLAG);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        int actionColor;
        int labelColor;
        int badgeColor;
        int valueColor;
        Drawable headerBackground;
        Drawable contentBackground;
        long branchFlag;
        int contentBackgroundId;
        // Snapshot and reset happen together under the lock, so bits set by a concurrent
        // setExpanded are not wiped out unseen.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Boolean expandedValue = this.expanded;
        // After setExpanded(true), flags is 1 and 1 & 3 = 1, so this block runs with isExpanded
        // true.
        if ((flags & 3) != 0) {
            boolean isExpanded = ViewDataBinding.safeUnbox(expandedValue);
            if ((flags & 3) != 0) {
                if (isExpanded) {
                    flags |= 8 | 32 | 128 | 512 | 2048;
                    branchFlag = 8192;
                } else {
                    flags |= 4 | 16 | 64 | 256 | 1024;
                    branchFlag = 4096;
                }
                flags = flags | branchFlag;
            }
            // Action, label and value text share one pair: expandedTextColor and
            // collapsedTextColor.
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
            if (isExpanded) {
                // The badge gets a fill color rather than a drawable id. It is wrapped into a
                // drawable when applied.
                badgeColor = ViewDataBinding.getColorFromResource(this.badgeView, HomeColors.expandedFillColor);
            } else {
                badgeColor = ViewDataBinding.getColorFromResource(this.badgeView, HomeColors.collapsedFillColor);
            }
            if (isExpanded) {
                valueColor = ViewDataBinding.getColorFromResource(this.valueText, HomeColors.expandedTextColor);
            } else {
                valueColor = ViewDataBinding.getColorFromResource(this.valueText, HomeColors.collapsedTextColor);
            }
            // Header and content pick from the same two panel background ids. Each drawable is
            // loaded with its own view's context.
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
            headerBackground = null;
            contentBackground = null;
            valueColor = 0;
            labelColor = 0;
            actionColor = 0;
            badgeColor = 0;
        }
        // Six views change per pass. The footer, title, scroll and divider views keep their layout
        // styling.
        if ((flags & 3) != 0) {
            ViewBindingAdapter.setBackground(this.contentLayout, contentBackground);
            this.valueText.setTextColor(valueColor);
            this.actionText.setTextColor(actionColor);
            this.labelText.setTextColor(labelColor);
            // convertColorToDrawable wraps the int color in a ColorDrawable so it can serve as the
            // badge background.
            ViewBindingAdapter.setBackground(this.badgeView, Converters.convertColorToDrawable(badgeColor));
            ViewBindingAdapter.setBackground(this.headerLayout, headerBackground);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction, or from any setExpanded or invalidateAll, until
            // executeBindings clears the bits.
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending bit 1 with bit 2. That is enough, because bit 2 alone forces
            // every resource to be reapplied.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }
}
