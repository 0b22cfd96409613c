/*
 * Applies one light/dark flag across the common notify dialog: the subtitle, confirm, cancel and
 * hint text colors, the divider color of the two background strips, and the dialog drawable for
 * both buttonLayout and contentLayout. setDark stores the flag, sets dirty bit 0x1 and requests a
 * rebind; invalidateAll sets 0x2. executeBindings snapshots and clears the bits under the instance
 * lock, resolves every resource for the chosen theme, then pushes the results onto the views. The
 * views come from an eleven-slot array built by mapBindings, which the private constructor casts
 * into DialogBindingImpl's fields.
 */
package com.tencent.qqliveaudiobox.uicomponent.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.tencent.qqliveaudiobox.uicomponent.ColorRes;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.UiConstants;

public class CommonNotifyDialogBinding extends DialogBindingImpl {

    // No included layouts.
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    // Views with IDs.
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        // The three id-bearing views take slots 8 to 10; slots 0 to 7 hold the tagged views, which
        // the private constructor clears.
        VIEWS_WITH_IDS.put(IdRes.divider, 8);
        VIEWS_WITH_IDS.put(IdRes.headerLayout, 9);
        VIEWS_WITH_IDS.put(IdRes.titleText, 10);
    }

    // Bit 0x1: isDark changed, bit 0x2: everything invalidated.
    private long dirtyFlags = -1;

    public CommonNotifyDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 11 is one past the highest slot index, 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    public void setDark(@Nullable Boolean isDark) {
        // The value is stored before the view is marked dirty, so the scheduled pass reads it.
        this.isDark = isDark;
        synchronized (this) {
            // OR leaves any pending 0x2 in place.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(UiConstants.defaultValue);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long pendingFlags;
        Boolean isDarkValue;
        // Stays false for a null flag, so a binding whose flag was never set shows the light
        // theme.
        boolean isDarkUnBox = false;
        int textViewColorValue = 0;
        int buttonTextViewColorValue = 0;
        int confirmTextViewColorValue = 0;
        int hintTextViewColorValue = 0;
        int backgroundViewColorValue = 0;
        int backgroundViewTextColorValue = 0;
        Drawable buttonLayoutBackGroundDrawable = null;
        Drawable relativeLayoutBackGroundDrawable = null;
        synchronized (this) {
            // Snapshot and clear under the lock; a setDark arriving afterwards sets a new bit and
            // triggers its own pass.
            pendingFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        isDarkValue = isDark;

        // Either bit 0x1 (flag changed) or 0x2 (all invalid) forces every resource below to be
        // resolved. Example: after invalidateAll with isDark null, pendingFlags is 0x2 and
        // isDarkUnBox stays false. The subtitle, confirm and cancel texts then get lightText, the
        // hint gets lightHintText and the strips get lightDivider.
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
                    pendingFlags |= 0x20000L;
                } else {
                    pendingFlags |= 0x4L;
                    pendingFlags |= 0x10L;
                    pendingFlags |= 0x40L;
                    pendingFlags |= 0x100L;
                    pendingFlags |= 0x400L;
                    pendingFlags |= 0x1000L;
                    pendingFlags |= 0x4000L;
                    pendingFlags |= 0x10000L;
                }
            }
            // Subtitle, cancel and confirm share the darkText/lightText pair; each color is
            // resolved through its own view, and so through that view's context.
            textViewColorValue = ViewDataBinding.getColorFromResource(subtitleText, isDarkUnBox ? ColorRes.darkText : ColorRes.lightText);
            buttonTextViewColorValue = ViewDataBinding.getColorFromResource(cancelText, isDarkUnBox ? ColorRes.darkText : ColorRes.lightText);
            confirmTextViewColorValue = ViewDataBinding.getColorFromResource(confirmText, isDarkUnBox ? ColorRes.darkText : ColorRes.lightText);
            // The hint is the only text here with a color pair of its own.
            hintTextViewColorValue = ViewDataBinding.getColorFromResource(hintText, isDarkUnBox ? ColorRes.darkHintText : ColorRes.lightHintText);
            // This drawable is resolved via contentLayout and ends on contentLayout; the next is
            // resolved via buttonLayout and ends on buttonLayout. Both use the same dialog
            // background pair.
            buttonLayoutBackGroundDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(contentLayout.getContext(), isDarkUnBox ? DrawableRes.darkDialogBackground : DrawableRes.lightDialogBackground);
            relativeLayoutBackGroundDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(buttonLayout.getContext(), isDarkUnBox ? DrawableRes.darkDialogBackground : DrawableRes.lightDialogBackground);
            // Both strips share the divider color pair; each int is wrapped into a drawable
            // further down before it becomes a background.
            backgroundViewColorValue = ViewDataBinding.getColorFromResource(leftBackground, isDarkUnBox ? ColorRes.darkDivider : ColorRes.lightDivider);
            backgroundViewTextColorValue = ViewDataBinding.getColorFromResource(rightBackground, isDarkUnBox ? ColorRes.darkDivider : ColorRes.lightDivider);
        }
        // Same mask as the resolve step, so views are touched only when fresh values were just
        // computed.
        if ((pendingFlags & 0x3) != 0) {
            subtitleText.setTextColor(textViewColorValue);
            confirmText.setTextColor(confirmTextViewColorValue);
            cancelText.setTextColor(buttonTextViewColorValue);
            ViewBindingAdapter.setBackground(buttonLayout, relativeLayoutBackGroundDrawable);
            hintText.setTextColor(hintTextViewColorValue);
            // Converters.convertColorToDrawable wraps the int color in a drawable so it can go
            // through setBackground.
            ViewBindingAdapter.setBackground(leftBackground, Converters.convertColorToDrawable(backgroundViewColorValue));
            ViewBindingAdapter.setBackground(rightBackground, Converters.convertColorToDrawable(backgroundViewTextColorValue));
            ViewBindingAdapter.setBackground(contentLayout, buttonLayoutBackGroundDrawable);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any dirty bit is set, including the initial -1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs; 0x2 alone passes the 0x3 mask, so a pending 0x1 is not
            // needed.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private CommonNotifyDialogBinding(DataBindingComponent bindingComponent, View root, Object bindings[]) {
        // Slots map to the superclass parameters as 9 header, 10 title, 5 subtitle, 8 divider, 2
        // confirm, 1 cancel, 0 buttonLayout, 7 hint, 3 left strip, 4 right strip, 6 content. A
        // swap among same-typed slots would still compile.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[9], (TextView) bindings[10], (TextView) bindings[5],
                (View) bindings[8], (TextView) bindings[2], (TextView) bindings[1],
                (LinearLayout) bindings[0], (TextView) bindings[7], (View) bindings[3],
                (View) bindings[4], (RelativeLayout) bindings[6]);

        // Clears the binding tags on the eight tagged views; the three id-mapped views are left
        // alone.
        this.subtitleText.setTag(null);
        this.confirmText.setTag(null);
        this.cancelText.setTag(null);
        this.buttonLayout.setTag(null);
        this.hintText.setTag(null);
        this.leftBackground.setTag(null);
        this.rightBackground.setTag(null);
        this.contentLayout.setTag(null);
        // Registers this binding on root so the library can find it from the view.
        setRootTag(root);
        // Sets 0x2 and requests the first pass, even if setDark is never called.
        invalidateAll();
    }
}
