/*
 * Binds a boolean selected state onto a dialog layout. The public constructor maps the inflated
 * view tree into a 16-slot array. The private constructor hands most slots to ListPanelBaseBinding
 * and keeps the root frame, the inner relative layout and an included close-button binding.
 * invalidateAll marks dirty bits and requests a rebind. executeBindings later snapshots and clears
 * those bits under the lock, resolves text colors and a background from selected, applies them,
 * then runs the included binding's own pass. The lock guards only mDirtyFlags.
 */
package com.tencent.qqliveaudiobox.personalcenter.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.tencent.qqliveaudiobox.personalcenter.ColorRes;
import com.tencent.qqliveaudiobox.personalcenter.DrawableRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.databinding.AbstractStateIconBinding;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

public class PersonalCenterDialogBinding extends ListPanelBaseBinding {

    /**
     * Sixteen matches the slot count passed to mapBindings: slot 6 holds the included close layout
     * and slots 7 to 15 are filled by the id lookups in the static block.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(16);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits inside the view at slot 1 (rootLayout) and its binding lands in slot 6,
        // which the constructor casts to AbstractStateIconBinding.
        sIncludes.setIncludes(1, new String[]{"layout_dialog_close"},
                new int[]{6}, new int[]{LayoutIds.layoutCloseDialog});
        // Each put maps a view id to its slot in the bindings array, so the view with
        // rl_price_left ends up at bindings[7] and becomes the third view argument passed to the
        // superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(PersonalCenterIds.rl_price_left, 7);
        sViewsWithIds.put(PersonalCenterIds.rl_price_right, 8);
        sViewsWithIds.put(PersonalCenterIds.tv_bottom_tips, 9);
        sViewsWithIds.put(PersonalCenterIds.loading, 10);
        sViewsWithIds.put(PersonalCenterIds.status_view, 11);
        sViewsWithIds.put(PersonalCenterIds.rl_container, 12);
        sViewsWithIds.put(PersonalCenterIds.rl_price_container, 13);
        sViewsWithIds.put(PersonalCenterIds.frl_container_view, 14);
        sViewsWithIds.put(PersonalCenterIds.ll_tips_des_area, 15);
    }
    // views
    @NonNull
    private final FrameLayout frameRoot;
    @NonNull
    private final RelativeLayout rootLayout;
    private final AbstractStateIconBinding closeLayout3;

    public PersonalCenterDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills the array; the private constructor then casts each
        // slot, so the slot numbers here must stay in step with those casts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private PersonalCenterDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding listens to; each later argument is
        // a slot cast to the type the superclass expects, and a wrong slot would fail with
        // ClassCastException during construction.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[8]
                , (RelativeLayout) bindings[12]
                , (RelativeLayout) bindings[7]
                , (TVLoadingView) bindings[10]
                , (TextView) bindings[9]
                , (TextView) bindings[11]
                , (TextView) bindings[2]
                , (ImageView) bindings[15]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[5]
                , (View) bindings[13]
                , (RelativeLayout) bindings[14]
                );
        // Clearing the tags that the layout used for lookup leaves the views' tags free for other
        // code.
        this.priceText.setTag(null);
        this.frameRoot = (FrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.closeLayout3 = (AbstractStateIconBinding) bindings[6];
        // Registering the included binding as contained links it to this binding, so its rebinds
        // are handled together with this one.
        setContainedBinding(this.closeLayout3);
        this.actionText.setTag(null);
        this.countText.setTag(null);
        this.timeText.setTag(null);
        // setRootTag stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Forces a first full pass, so colors and background are applied on the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set here; executeBindings tests 0x3, so this bit alone
                // re-applies every color and the background.
                mDirtyFlags = 0x2L;
        }
        // The close binding keeps its own dirty bits, so it is invalidated on its own.
        closeLayout3.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Work is pending if this binding's bits are non-zero or if the included binding reports
        // pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (closeLayout3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked step means a change made during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean selected = this.selected;
        Drawable rootLayoutBackground = null;
        int priceTextColor = 0;
        int actionTextColor;
        int countTextColor;
        int timeTextColor;

        if ((dirtyFlags & 0x3L) != 0) {
            // safeUnbox turns a null Boolean into false, so an unset selected state renders with
            // the normal colors and background.
            boolean selectedBoolValue = ViewDataBinding.safeUnbox(selected);
            if ((dirtyFlags & 0x3L) != 0) {
                // record which branch of each conditional expression was taken
                if (selectedBoolValue) {
                    dirtyFlags |= 0x8L | 0x20L | 0x80L | 0x200L | 0x800L;
                } else {
                    dirtyFlags |= 0x4L | 0x10L | 0x40L | 0x100L | 0x400L;
                }
            }
            // Example: with selected true, actionText and timeText use text_selected, priceText
            // uses price_text_selected, countText uses count_text_selected and the background is
            // dialog_bg_selected; with false or null, each takes its _normal counterpart.
            actionTextColor = ViewDataBinding.getColorFromResource(this.actionText,
                    selectedBoolValue ? ColorRes.text_selected : ColorRes.text_normal);
            priceTextColor = ViewDataBinding.getColorFromResource(this.priceText,
                    selectedBoolValue ? ColorRes.price_text_selected : ColorRes.price_text_normal);
            timeTextColor = ViewDataBinding.getColorFromResource(this.timeText,
                    selectedBoolValue ? ColorRes.text_selected : ColorRes.text_normal);
            rootLayoutBackground = AppCompatResources.getDrawable(rootLayout.getContext(),
                    selectedBoolValue ? DrawableRes.dialog_bg_selected : DrawableRes.dialog_bg_normal);
            countTextColor = ViewDataBinding.getColorFromResource(this.countText,
                    selectedBoolValue ? ColorRes.count_text_selected : ColorRes.count_text_normal);
        } else {
            // These zeros are never applied, because the setters below run under the same 0x3 test
            // that skipped the resolution above.
            actionTextColor = 0;
            countTextColor = 0;
            timeTextColor = 0;
        }
        // Example: right after invalidateAll, dirtyFlags is 0x2, and 0x2 & 0x3 = 0x2, so all six
        // setters run; a value of 0x4 alone would skip them.
        if ((dirtyFlags & 0x3L) != 0) {
            this.priceText.setTextColor(priceTextColor);
            ViewBindingAdapter.setBackground(this.rootLayout, rootLayoutBackground);
            // The boxed value is passed on as-is, so a null selected reaches the close binding as
            // null rather than false.
            this.closeLayout3.setSelected(selected);
            this.actionText.setTextColor(actionTextColor);
            this.countText.setTextColor(countTextColor);
            this.timeText.setTextColor(timeTextColor);
        }
        // Runs outside the flag check, so the close button applies its own pending changes even
        // when this binding has none.
        ViewDataBinding.executeBindingsOn(closeLayout3);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
