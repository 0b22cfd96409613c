/*
 * Binds the list panel layout to one selected flag, switching the root background and the text
 * colors of the price, action, count and time views between a selected and a normal resource set.
 * Construction maps the view tree into a 15-slot array, keeps the included close-dialog layout as
 * a child binding and calls invalidateAll so the first frame is bound. setSelected and
 * invalidateAll mark bits in mDirtyFlags and request a rebind; executeBindings later reads and
 * clears those bits under the lock, resolves the resources once and pushes them to the views and
 * to the child binding.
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

public class ListPanelBindingImpl extends ListPanelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, whose include of layout_dialog_close lands in slot 5; slots 1 to 4
        // are views found by binding tags and slots 6 to 14 come from the id table below, 15 slots
        // in all.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, new String[]{"layout_dialog_close"}, new int[]{5},
                    new int[]{LayoutIds.layoutCloseDialog});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(PersonalCenterIds.panelFooterLayout, 6);
        sViewsWithIds.put(PersonalCenterIds.panelHeaderLayout, 7);
        sViewsWithIds.put(PersonalCenterIds.panelTitleText, 8);
        sViewsWithIds.put(PersonalCenterIds.panelLoadingView, 9);
        sViewsWithIds.put(PersonalCenterIds.panelSubtitleText, 10);
        sViewsWithIds.put(PersonalCenterIds.panelListLayout, 11);
        sViewsWithIds.put(PersonalCenterIds.panelDivider, 12);
        sViewsWithIds.put(PersonalCenterIds.panelCloseLayout, 13);
        sViewsWithIds.put(PersonalCenterIds.arrowImage, 14);
    }

    /**
     * Bit 1 means selected changed and bit 2 means a full rebind; starting at -1 sets every bit,
     * so hasPendingBindings reports true even before the constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;
    /**
     * Binding of the included close layout from slot 5, separate from the closeLayout view field
     * taken from slot 13.
     */
    private final AbstractStateIconBinding closeLayout2;

    public ListPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private ListPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RelativeLayout) bindings[7], (RelativeLayout) bindings[11],
              (RelativeLayout) bindings[6], (TVLoadingView) bindings[9], (TextView) bindings[8], (TextView) bindings[10], (TextView) bindings[1],
              (ImageView) bindings[14], (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[4], (View) bindings[12],
              (RelativeLayout) bindings[13]);
        // Clears the binding tags that mapBindings used to place the root and the views in slots 1
        // to 4.
        this.priceText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.closeLayout2 = (AbstractStateIconBinding) bindings[5];
        setContainedBinding(this.closeLayout2);
        this.actionText.setTag(null);
        this.countText.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing: a pending bit 1 becomes 2, which still passes the mask 3
            // test in executeBindings, so no change is lost.
            mDirtyFlags = 2L;
        }
        closeLayout2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        // The panel stays pending while its included close binding still has work.
        if (closeLayout2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setSelected(Boolean selected) {
        this.selected = selected;
        synchronized (this) {
            // ORed so a pending full rebind bit survives; for example 2 becomes 3.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(PersonalCenterConstants.flagEntrance);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset under the lock, so a setSelected arriving during this pass sets a
            // fresh bit and schedules another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        int actionColor = 0;
        int priceColor = 0;
        int countColor = 0;
        int timeColor = 0;
        Boolean selected = this.selected;
        Drawable rootDrawable = null;
        long flags = dirtyFlags & 3L;
        if (flags != 0L) {
            // safeUnbox turns a null selected into false, so null renders the normal resources.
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
            rootDrawable = androidx.appcompat.content.res.AppCompatResources
                    .getDrawable(rootLayout.getContext(),
                       isSelected ? DrawableRes.backgroundSelected : DrawableRes.backgroundNormal);
            actionColor = ViewDataBinding.getColorFromResource(actionText,
                                            isSelected ? ColorRes.textTertiarySelected : ColorRes.textTertiaryNormal);
            priceColor = ViewDataBinding.getColorFromResource(priceText,
                                           isSelected ? ColorRes.textSelected : ColorRes.textNormal);
            timeColor = ViewDataBinding.getColorFromResource(timeText,
                                          isSelected ? ColorRes.textTertiarySelected : ColorRes.textTertiaryNormal);
            countColor = ViewDataBinding.getColorFromResource(countText,
                                           isSelected ? ColorRes.textSecondarySelected : ColorRes.textSecondaryNormal);
        }

        // Example: after setSelected(true) the snapshot is 1, and 1 & 3 = 1, so the views get the
        // selected background and colors; with a snapshot of 0 nothing is touched.
        if ((dirtyFlags & 3L) != 0L) {
            priceText.setTextColor(priceColor);
            androidx.databinding.adapters
                    .ViewBindingAdapter.setBackground(rootLayout, rootDrawable);
            // The child receives the boxed value, null included, before its own bindings run
            // below.
            closeLayout2.setSelected(selected);
            actionText.setTextColor(actionColor);
            countText.setTextColor(countColor);
            timeText.setTextColor(timeColor);
        }
        // Runs the child's pending bindings in this same pass, so the close icon changes together
        // with the panel.
        ViewDataBinding.executeBindingsOn(closeLayout2);
    }
}
