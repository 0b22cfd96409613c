/*
 * Themes the legacy notify dialog from one light/dark flag. The title gets its own background
 * drawable and text color, confirm and cancel get separate color pairs, buttonLayout takes the
 * dialog drawable, and the two strips take a color wrapped as a drawable. setDark stores the flag,
 * sets bit 0x1 and requests a rebind; executeBindings snapshots and clears the bits under the
 * instance lock, resolves every resource for the chosen theme, then applies them. A thirteen-slot
 * mapped array supplies the views, and slot 0 is kept as a private FrameLayout root beside
 * DialogBindingLegacy's fields.
 */
package com.tencent.qqliveaudiobox.uicomponent.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.tencent.qqliveaudiobox.uicomponent.ColorRes;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.UiConstants;

public class LegacyNotifyDialogBinding extends DialogBindingLegacy {

    // No included layouts.
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    // Views with IDs.
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        // The six id-bearing views take slots 7 to 12; slots 0 to 6 are tagged views, cleared in
        // the private constructor.
        VIEWS_WITH_IDS.put(IdRes.divider, 7);
        VIEWS_WITH_IDS.put(IdRes.headerLayout, 8);
        VIEWS_WITH_IDS.put(IdRes.subtitleText, 9);
        VIEWS_WITH_IDS.put(IdRes.contentLayout, 10);
        VIEWS_WITH_IDS.put(IdRes.detailText, 11);
        VIEWS_WITH_IDS.put(IdRes.hintText, 12);
    }

    // Bit 0x1: isDark changed, bit 0x2: everything invalidated.
    private long dirtyFlags = -1;

    /**
     * Filled from slot 0 and used only in the private constructor, where its binding tag is
     * cleared.
     */
    @NonNull
    private final FrameLayout rootLayout;

    public LegacyNotifyDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 13 slots, one past the highest index, 12.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    public void setDark(@Nullable Boolean isDark) {
        // Stored before the view is marked dirty, so the pass started by requestRebind reads it.
        this.isDark = isDark;
        synchronized (this) {
            // OR keeps any pending 0x2 from invalidateAll.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(UiConstants.defaultValue);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long pendingFlags;
        Boolean isDarkValue;
        // A null isDark leaves this false, which selects the light resources.
        boolean isDarkUnBox = false;
        int textViewColorValue = 0;
        int buttonTextViewColorValue = 0;
        int confirmTextViewColorValue = 0;
        int backgroundViewColorValue = 0;
        int backgroundViewTextColorValue = 0;
        Drawable viewBackGroundDrawable = null;
        Drawable leftLayoutBackGroundDrawable = null;
        synchronized (this) {
            // Snapshot and clear under the lock; a setDark after this point sets a fresh bit and
            // schedules another pass.
            pendingFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        isDarkValue = isDark;

        // Example: setDark(false) leaves pendingFlags at 0x1, so the mask passes and isDarkUnBox
        // is false. titleText then gets lightTitleText on lightTitleBackground, cancel gets
        // lightCancelText and confirm gets lightConfirmText.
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
                    pendingFlags |= 0x2000L;
                    pendingFlags |= 0x8000L;
                } else {
                    pendingFlags |= 0x4L;
                    pendingFlags |= 0x10L;
                    pendingFlags |= 0x40L;
                    pendingFlags |= 0x100L;
                    pendingFlags |= 0x400L;
                    pendingFlags |= 0x1000L;
                    pendingFlags |= 0x4000L;
                }
            }
            // Each text here has its own light/dark pair; the title's dark color is
            // ColorRes.lightBackground.
            textViewColorValue = ViewDataBinding.getColorFromResource(titleText, isDarkUnBox ? ColorRes.lightBackground : ColorRes.lightTitleText);
            // The cancel's dark color is the shared darkText, while its light color is
            // lightCancelText.
            buttonTextViewColorValue = ViewDataBinding.getColorFromResource(cancelText, isDarkUnBox ? ColorRes.darkText : ColorRes.lightCancelText);
            confirmTextViewColorValue = ViewDataBinding.getColorFromResource(confirmText, isDarkUnBox ? ColorRes.darkConfirmText : ColorRes.lightConfirmText);
            // The title gets a background drawable of its own in addition to its text color.
            viewBackGroundDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(titleText.getContext(), isDarkUnBox ? DrawableRes.darkTitleBackground : DrawableRes.lightTitleBackground);
            leftLayoutBackGroundDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(buttonLayout.getContext(), isDarkUnBox ? DrawableRes.darkDialogBackground : DrawableRes.lightDialogBackground);
            // In the light theme both strips use lightBackground; in the dark theme they use
            // darkDivider.
            backgroundViewColorValue = ViewDataBinding.getColorFromResource(leftBackground, isDarkUnBox ? ColorRes.darkDivider : ColorRes.lightBackground);
            backgroundViewTextColorValue = ViewDataBinding.getColorFromResource(rightBackground, isDarkUnBox ? ColorRes.darkDivider : ColorRes.lightBackground);
        }
        // Same mask as the resolve step, so views change only when new values were computed.
        if ((pendingFlags & 0x3) != 0) {
            ViewBindingAdapter.setBackground(titleText, viewBackGroundDrawable);
            titleText.setTextColor(textViewColorValue);
            confirmText.setTextColor(confirmTextViewColorValue);
            cancelText.setTextColor(buttonTextViewColorValue);
            ViewBindingAdapter.setBackground(buttonLayout, leftLayoutBackGroundDrawable);
            // Converters wraps each int color in a drawable for setBackground.
            ViewBindingAdapter.setBackground(leftBackground, Converters.convertColorToDrawable(backgroundViewColorValue));
            ViewBindingAdapter.setBackground(rightBackground, Converters.convertColorToDrawable(backgroundViewTextColorValue));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Includes the initial -1 before the constructor's invalidateAll.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR; 0x2 alone satisfies the 0x3 mask.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private LegacyNotifyDialogBinding(DataBindingComponent bindingComponent, View root, Object bindings[]) {
        // Order follows DialogBindingLegacy: 8 header, 6 title, 9 subtitle, 7 divider, 3 confirm,
        // 2 cancel, 1 buttonLayout, 12 hint, 11 detail, 4 left, 5 right, 10 content.
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[8], (TextView) bindings[6], (TextView) bindings[9],
                (View) bindings[7], (TextView) bindings[3], (TextView) bindings[2],
                (LinearLayout) bindings[1], (TextView) bindings[12], (TextView) bindings[11],
                (View) bindings[4], (View) bindings[5], (RelativeLayout) bindings[10]);

        this.titleText.setTag(null);
        this.confirmText.setTag(null);
        this.cancelText.setTag(null);
        this.buttonLayout.setTag(null);
        // Slot 0 is not passed to the superclass; it is kept here so its binding tag can be
        // cleared like the others.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.leftBackground.setTag(null);
        this.rightBackground.setTag(null);
        // Registers the binding on root; invalidateAll then sets 0x2 and requests the first pass.
        setRootTag(root);
        invalidateAll();
    }
}
