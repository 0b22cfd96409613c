/*
 * Colors the home-screen dialog from the inherited isDark flag. The title, subtitle and cancel
 * texts take darkText or lightText, and buttonLayout and contentLayout take the dark or light
 * dialog drawable. Dirty bits in one long, guarded by the instance lock, decide whether
 * executeBindings resolves and applies these values. invalidateAll sets 0x2, and the constructor
 * calls it so a first pass is requested. isDark is read from the base field as it stands, and null
 * binds the light theme.
 */
package com.tencent.qqliveaudiobox.uicomponent.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.tencent.qqliveaudiobox.uicomponent.ColorRes;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;

public class HomeScreenDialogBinding extends AbstractNotifyDialogBinding {

    // No included layouts.
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    // Views with IDs.
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        // The six id-bearing views take slots 5 to 10; slots 0 to 4 hold the tagged views, which
        // the private constructor clears.
        VIEWS_WITH_IDS.put(IdRes.divider, 5);
        VIEWS_WITH_IDS.put(IdRes.confirmText, 6);
        VIEWS_WITH_IDS.put(IdRes.leftDivider, 7);
        VIEWS_WITH_IDS.put(IdRes.headerLayout, 8);
        VIEWS_WITH_IDS.put(IdRes.rightDivider, 9);
        VIEWS_WITH_IDS.put(IdRes.detailText, 10);
    }

    // Bit 0x1: isDark changed, bit 0x2: everything invalidated.
    private long dirtyFlags = -1;

    public HomeScreenDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 11 slots, one past the highest index, 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    protected void executeBindings() {
        long pendingFlags;
        Boolean isDarkValue;
        // Stays false for a null isDark, which selects the light resources.
        boolean isDarkUnBox = false;
        int titleTextViewColorValue = 0;
        int subtitleTextViewColorValue = 0;
        int cancelTextViewColorValue = 0;
        Drawable buttonLayoutBackGroundDrawable = null;
        Drawable RelativeLayoutBackGroundDrawable = null;
        synchronized (this) {
            // Copy and clear under the lock, so a change made during this pass leaves a fresh bit
            // and another pass.
            pendingFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        isDarkValue = isDark;

        // Example: right after construction pendingFlags is 0x2, and 0x2 & 0x3 is nonzero. With
        // isDark null, the three texts get lightText and both layouts get lightDialogBackground.
        if ((pendingFlags & 0x3) != 0) {
            if (isDarkValue != null) {
                isDarkUnBox = ViewDataBinding.safeUnbox(isDarkValue);
            }
            if ((pendingFlags & 0x3L) != 0) {
                if (isDarkUnBox) {
                    pendingFlags |= 0x8L;
                    pendingFlags |= 0x20L;
                    pendingFlags |= 0x80L;
                    pendingFlags |= 0x200L;
                    pendingFlags |= 0x800L;
                } else {
                    pendingFlags |= 0x4L;
                    pendingFlags |= 0x10L;
                    pendingFlags |= 0x40L;
                    pendingFlags |= 0x100L;
                    pendingFlags |= 0x400L;
                }
            }
            // All three texts share one color pair; each color is resolved through its own view's
            // context.
            titleTextViewColorValue = ViewDataBinding.getColorFromResource(titleText, isDarkUnBox ? ColorRes.darkText : ColorRes.lightText);
            subtitleTextViewColorValue = ViewDataBinding.getColorFromResource(subtitleText, isDarkUnBox ? ColorRes.darkText : ColorRes.lightText);
            cancelTextViewColorValue = ViewDataBinding.getColorFromResource(cancelText, isDarkUnBox ? ColorRes.darkText : ColorRes.lightText);
            // Both layouts use the same dialog drawable pair, each resolved from its own view's
            // context.
            buttonLayoutBackGroundDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(buttonLayout.getContext(), isDarkUnBox ? DrawableRes.darkDialogBackground : DrawableRes.lightDialogBackground);
            RelativeLayoutBackGroundDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(contentLayout.getContext(), isDarkUnBox ? DrawableRes.darkDialogBackground : DrawableRes.lightDialogBackground);
        }

        // Same mask as the resolve step, so views change only when new values were just computed.
        if ((pendingFlags & 0x3) != 0) {
            titleText.setTextColor(titleTextViewColorValue);
            subtitleText.setTextColor(subtitleTextViewColorValue);
            cancelText.setTextColor(cancelTextViewColorValue);
            ViewBindingAdapter.setBackground(buttonLayout, buttonLayoutBackGroundDrawable);
            ViewBindingAdapter.setBackground(contentLayout, RelativeLayoutBackGroundDrawable);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The initial -1 counts as pending until the constructor's invalidateAll replaces it.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR: 0x2 alone passes the 0x3 test, so an earlier 0x1 adds nothing.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private HomeScreenDialogBinding(DataBindingComponent bindingComponent, View root, Object bindings[]) {
        // Slot 8 fills headerLayout, 6 confirmText, 5 divider, 7 leftBackground, 9
        // rightBackground, and slot 10 (the detailText id) fills the hintText field. The order
        // must match AbstractNotifyDialogBinding's parameters.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[8], (TextView) bindings[2],
                (TextView) bindings[3], (View) bindings[5], (TextView) bindings[6],
                (TextView) bindings[1], (LinearLayout) bindings[0],
                (TextView) bindings[10], (View) bindings[7], (View) bindings[9],
                (RelativeLayout) bindings[4]);

        // Clears the binding tags on the five tagged views; the id-mapped views are left alone.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.cancelText.setTag(null);
        this.buttonLayout.setTag(null);
        this.contentLayout.setTag(null);
        // Registers the binding on root so it can be found from the view.
        setRootTag(root);
        invalidateAll();
    }
}
