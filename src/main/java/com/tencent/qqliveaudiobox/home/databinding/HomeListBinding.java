/*
 * Restyles a list layout from the inherited expanded flag. It sets four text colors, a chip
 * background on the action text, and panel backgrounds on the header and content. The constructor
 * captures the views and calls invalidateAll, which sets bit 2 of dirtyFlags and requests a
 * rebind. executeBindings then snapshots and clears dirtyFlags under the lock, resolves resources
 * from expanded, and applies them when bit 1 or bit 2 was set. hasPendingBindings reports whether
 * any bit is waiting.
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
import com.tencent.qqliveaudiobox.home.HomeColors;
import com.tencent.qqliveaudiobox.home.HomeDrawables;
import com.tencent.qqliveaudiobox.home.HomeIds;

public class HomeListBinding extends HomeListBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids fill slots 7 to 9. Slots 0 to 6 have no id entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Slot 1, which the base class does not store. Its background follows expanded.
     */
    private final LinearLayout contentLayout;
    // 0x1: expanded changed, 0x2: full rebind requested
    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(HomeIds.scrollView, 7);
        sViewsWithIds.put(HomeIds.rootLayout, 8);
        // The view under headingText, in slot 9, is passed as titleText.
        sViewsWithIds.put(HomeIds.headingText, 9);
    }

    public HomeListBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots, indices 0 to 9, matching the highest index used in the constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private HomeListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here actionText comes from slot 5 and footerText from slot 4. Each slot must hold a view
        // of the cast type.
        super(bindingComponent, root, 0, (LinearLayout) bindings[8], (FrameLayout) bindings[0],
                (TextView) bindings[9], (ScrollView) bindings[7], (TextView) bindings[3], (TextView) bindings[5],
                (TextView) bindings[4], (TextView) bindings[2], (RelativeLayout) bindings[6]);
        // Clears the tags of the seven views in slots 0 to 6, footerText included, because this
        // binding recolors it.
        this.frameLayout.setTag((Object) null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag((Object) null);
        this.valueText.setTag((Object) null);
        this.actionText.setTag((Object) null);
        this.footerText.setTag((Object) null);
        this.labelText.setTag((Object) null);
        this.headerLayout.setTag((Object) null);
        setRootTag(root);
        // Bit 2 forces the first pass. expanded is null until it is assigned, so the list first
        // appears collapsed.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long flags;
        int footerColor;
        int actionColor;
        int labelColor;
        int valueColor;
        Drawable actionBackground;
        Drawable headerBackground;
        Drawable contentBackground;
        long branchFlag;
        int contentBackgroundId;
        // Reading and zeroing dirtyFlags under the same lock means bits set while this pass runs
        // are kept for the next pass.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Boolean expandedValue = this.expanded;
        // After construction flags is 2, and 2 & 3 = 2, so all seven values are resolved. If flags
        // is 0, the block and the apply step are both skipped.
        if ((flags & 3) != 0) {
            // safeUnbox maps a null expanded to false, which picks the collapsed resources.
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
                // Footer, action, label and value text all use the same expandedTextColor or
                // collapsedTextColor pair.
                footerColor = ViewDataBinding.getColorFromResource(this.footerText, HomeColors.expandedTextColor);
            } else {
                footerColor = ViewDataBinding.getColorFromResource(this.footerText, HomeColors.collapsedTextColor);
            }
            if (isExpanded) {
                actionColor = ViewDataBinding.getColorFromResource(this.actionText, HomeColors.expandedTextColor);
            } else {
                actionColor = ViewDataBinding.getColorFromResource(this.actionText, HomeColors.collapsedTextColor);
            }
            // The action text takes a chip background rather than the panel background used for
            // the header and content.
            int actionBackgroundId = isExpanded ? HomeDrawables.expandedChipBackground
                    : HomeDrawables.collapsedChipBackground;
            actionBackground = AppCompatResources.getDrawable(this.actionText.getContext(), actionBackgroundId);
            if (isExpanded) {
                labelColor = ViewDataBinding.getColorFromResource(this.labelText, HomeColors.expandedTextColor);
            } else {
                labelColor = ViewDataBinding.getColorFromResource(this.labelText, HomeColors.collapsedTextColor);
            }
            if (isExpanded) {
                valueColor = ViewDataBinding.getColorFromResource(this.valueText, HomeColors.expandedTextColor);
            } else {
                valueColor = ViewDataBinding.getColorFromResource(this.valueText, HomeColors.collapsedTextColor);
            }
            // Header and content share the two panel ids but load their drawables through separate
            // views' contexts.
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
            // Placeholders that keep the locals assigned. The apply step is guarded by the same
            // mask, so they are never used.
            headerBackground = null;
            actionBackground = null;
            contentBackground = null;
            actionColor = 0;
            footerColor = 0;
            labelColor = 0;
            valueColor = 0;
        }
        // Seven updates in one pass. The title, scroll and root views are not touched here.
        if ((flags & 3) != 0) {
            ViewBindingAdapter.setBackground(this.contentLayout, contentBackground);
            this.valueText.setTextColor(valueColor);
            ViewBindingAdapter.setBackground(this.actionText, actionBackground);
            this.actionText.setTextColor(actionColor);
            this.footerText.setTextColor(footerColor);
            this.labelText.setTextColor(labelColor);
            ViewBindingAdapter.setBackground(this.headerLayout, headerBackground);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero from construction or invalidateAll until executeBindings resets the flags to
            // 0.
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 2 instead of ORing. Any other pending bit is discarded, which is fine
            // because bit 2 already makes the next pass reapply everything.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }
}
