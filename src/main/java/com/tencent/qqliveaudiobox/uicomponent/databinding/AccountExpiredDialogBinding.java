/*
 * Binds the account-expired dialog to one light/dark flag. setDark stores the value, marks bit 0x1
 * and asks the data-binding runtime for a rebind; executeBindings later picks the dialog drawable
 * for backgroundLayout and the text color for messageText. Dirty bits live in one long guarded by
 * the instance lock, so a change made while a pass runs is kept for the next pass. Construction
 * maps the inflated views, clears their binding tags and invalidates everything so that a first
 * pass is requested.
 */
package com.tencent.qqliveaudiobox.uicomponent.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.tencent.qqliveaudiobox.uicomponent.ColorRes;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.UiConstants;

public class AccountExpiredDialogBinding extends AbstractAccountExpiredDialogBinding {

    // No included layouts.
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    // Views with IDs.
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        // Only these three views carry ids and take slots 2 to 4; slots 0 and 1 hold the tagged
        // views that the private constructor clears.
        VIEWS_WITH_IDS.put(IdRes.leftDivider, 2);
        VIEWS_WITH_IDS.put(IdRes.headerLayout, 3);
        VIEWS_WITH_IDS.put(IdRes.dialogTitleText, 4);
    }

    // Bit 0x1: isDark changed, bit 0x2: everything invalidated.
    private long dirtyFlags = -1;

    public AccountExpiredDialogBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and returns a five-slot array indexed as above, which the private
        // constructor casts into the fields.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    public void setDark(@Nullable Boolean isDark) {
        // The field is written before the dirty bit is set, so the pass scheduled by requestRebind
        // reads the new value.
        this.isDark = isDark;
        synchronized (this) {
            // OR keeps any pending 0x2 from invalidateAll, so a full rebind is not narrowed.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(UiConstants.defaultValue);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long pendingFlags;
        Boolean isDarkValue;
        // A null isDark leaves this false, so null binds the light resources.
        boolean isDarkUnBox = false;
        int messageTextViewColorValue = 0;
        Drawable backGroundDrawable = null;
        synchronized (this) {
            // Copy and clear under the lock: a setDark that lands after this point sets a fresh
            // bit and schedules another pass instead of being wiped.
            pendingFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        isDarkValue = isDark;

        // The 0x3 mask covers both a changed flag and a full invalidation. Example: setDark(true)
        // leaves dirtyFlags at 0x1; 0x1 & 0x3 is nonzero, isDarkUnBox becomes true, and
        // darkDialogBackground and darkText are chosen.
        if ((pendingFlags & 0x3) != 0) {
            if (isDarkValue != null) {
                isDarkUnBox = ViewDataBinding.safeUnbox(isDarkValue);
            }
            if ((pendingFlags & 0x3L) != 0) {
                if (isDarkUnBox) {
                    pendingFlags |= 0x8L;
                    pendingFlags |= 0x20L;
                } else {
                    pendingFlags |= 0x4L;
                    pendingFlags |= 0x10L;
                }
            }
            backGroundDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(backgroundLayout.getContext(), isDarkUnBox ? DrawableRes.darkDialogBackground : DrawableRes.lightDialogBackground);
            messageTextViewColorValue = ViewDataBinding.getColorFromResource(messageText, isDarkUnBox ? ColorRes.darkText : ColorRes.lightText);
        }

        if ((pendingFlags & 0x3) != 0) {
            ViewBindingAdapter.setBackground(backgroundLayout, backGroundDrawable);
            messageText.setTextColor(messageTextViewColorValue);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit counts, including the initial -1 before the constructor's
            // invalidateAll.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR: 0x2 alone passes the 0x3 test, so dropping a pending 0x1
            // loses nothing.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private AccountExpiredDialogBinding(DataBindingComponent bindingComponent, View root, Object bindings[]) {
        // Slot 3 (the headerLayout id) fills rootLayout and slot 0 fills backgroundLayout; the
        // order must match the superclass parameters.
        super(bindingComponent, root, 0, (LinearLayout) bindings[3], (LinearLayout) bindings[0],
                (TextView) bindings[4], (TextView) bindings[1], (View) bindings[2]);

        // Clears the binding tags on the two tagged views that this binding updates.
        this.backgroundLayout.setTag(null);
        this.messageText.setTag(null);
        // Stores this binding on the root view so the library can look it up from the view.
        setRootTag(root);
        invalidateAll();
    }
}
