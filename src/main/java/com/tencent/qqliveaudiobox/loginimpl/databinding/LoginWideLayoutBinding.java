/*
 * Binds the wide login layout to one nullable Boolean, mData, switching text colors and the header
 * and footer backgrounds between on and off resource sets. The public constructor maps the
 * inflated tree into 18 slots using static include and id tables. The private constructor passes
 * the shared views to the base class and keeps the root frame, header frame, secondary container,
 * header text and included close-dialog binding before forcing a full bind. invalidateAll marks
 * mDirtyFlags; executeBindings snapshots and clears it under the lock, applies resources and
 * forwards mData into the included binding.
 */
package com.tencent.qqliveaudiobox.loginimpl.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.tencent.qqliveaudiobox.loginimpl.LoginImplColors;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplResources;
import com.tencent.qqliveaudiobox.loginimpl.ViewIds;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.databinding.AbstractStateIconBinding;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

public class LoginWideLayoutBinding extends LoginWideLayoutBindingBase {
    /**
     * Include table for 18 slots; the close-dialog include sits inside slot 2 (layoutSecondary)
     * and its binding is stored in slot 8.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Id-to-slot table for views found by id, covering slots 9 through 17.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Header container, a FrameLayout here, that receives the toggled background in place of the
     * root frame.
     */
    private final FrameLayout layoutHeader;
    /**
     * Container of the included close-dialog layout; apart from clearing its tag, nothing is bound
     * to it.
     */
    private final RelativeLayout layoutSecondary;
    /**
     * Included close-dialog binding fed with mData on each rebind and consulted by
     * hasPendingBindings and invalidateAll.
     */
    private final AbstractStateIconBinding mboundView2;
    private final FrameLayout rootFrame;
    private final TextView textHeader;
    /**
     * Dirty bits under the object lock; executeBindings applies changes when either low bit is set
     * (mask 3). Initially -1, then replaced with 2 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;

    static {
        // The count 18 must equal the count passed to mapBindings, since slot 17 (imageLogo) is
        // the highest index used.
        IncludedLayouts includedLayouts = new IncludedLayouts(18);
        sIncludes = includedLayouts;
        // Unlike the other login layouts, the include sits under slot 2 rather than slot 1,
        // because slot 1 here is the header frame.
        includedLayouts.setIncludes(2, new String[]{"layout_dialog_close"}, new int[]{8}, new int[]{LayoutIds.layoutCloseDialog});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Example: ViewIds.layoutTop maps to slot 9, which the private constructor passes as the
        // layoutTop argument.
        sparseIntArray.put(ViewIds.layoutTop, 9);
        sparseIntArray.put(ViewIds.layoutBottom, 10);
        sparseIntArray.put(ViewIds.layoutExtra, 11);
        sparseIntArray.put(ViewIds.textFirst, 12);
        sparseIntArray.put(ViewIds.loadingView, 13);
        sparseIntArray.put(ViewIds.textSecond, 14);
        sparseIntArray.put(ViewIds.layoutAction, 15);
        sparseIntArray.put(ViewIds.dividerView, 16);
        sparseIntArray.put(ViewIds.imageLogo, 17);
    }

    public LoginWideLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Produces tagged views at slots 0 to 7, the included binding at 8 and views found by id
        // at 9 to 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private LoginWideLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, so slot 15 becomes layoutAction, slot 4
        // textTitle, slot 3 textDescription and slot 6 layoutFooter. A view of the wrong type
        // fails here with ClassCastException.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[15], (RelativeLayout) bindings[10], (TVLoadingView) bindings[13], (TextView) bindings[12], (TextView) bindings[14], (TextView) bindings[4], (TextView) bindings[3], (ImageView) bindings[17], (RelativeLayout) bindings[11], (RelativeLayout) bindings[9], (TextView) bindings[5], (View) bindings[16], (RelativeLayout) bindings[6]);
        this.textTitle.setTag(null);
        this.textDescription.setTag(null);
        // The root frame only has its tag cleared; no background is bound to it in this layout.
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.layoutHeader = (FrameLayout) bindings[1];
        this.layoutHeader.setTag(null);
        // Slot 2 holds the container of the include; it is kept only so its tag can be cleared.
        this.layoutSecondary = (RelativeLayout) bindings[2];
        this.layoutSecondary.setTag(null);
        this.mboundView2 = (AbstractStateIconBinding) bindings[8];
        // Makes this binding the container of the included close-dialog binding.
        setContainedBinding(this.mboundView2);
        // Slot 7 is the header text, a tagged view that only this class holds.
        this.textHeader = (TextView) bindings[7];
        this.textHeader.setTag(null);
        this.textAction.setTag(null);
        this.layoutFooter.setTag(null);
        // Attaches this binding to the root view for later lookup.
        setRootTag(root);
        // Called after every field is set, since it requests the first bind that reads them.
        invalidateAll();
    }

    /**
     * Snapshots and zeroes mDirtyFlags under the lock, so a change made during the pass leaves new
     * bits for the next one. With neither low bit set, no view changes and only the included
     * binding is flushed.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        boolean Data;
        int textActionAndroidColorWhiteTextActionAndroidColorDefaultButtonText;
        int textDescriptionAndroidColorWhiteTextDescriptionAndroidColorTextLightTextDescriptionAndroidColorDefaultTextDescription;
        Drawable layoutFooterJavaLangObjectNullLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidDrawableDrawableBlackalpha85550000;
        Drawable layoutHeaderJavaLangObjectNullLayoutHeaderAndroidGraphicsDrawableGradientDrawableLayoutHeaderAndroidGraphicsDrawableGradientDrawableLayoutHeaderAndroidDrawableDrawableWhite2550000;
        int textTitleAndroidColorWhiteTextTitleAndroidColorDefaultTitleColor;
        int textHeaderAndroidColorWhiteTextHeaderAndroidColorDefaultTextHeader;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // mData is read once so every view in the pass uses the same value.
        Boolean Data2 = this.mData;
        long j = dirtyFlags & 3;
        if (j != 0) {
            // safeUnbox maps a null mData to false, selecting every off resource.
            Data = safeUnbox(Data2);
            if (j != 0) {
                dirtyFlags |= Data ? 10920 : 5460;
            }
            // Example: with mData TRUE the title gets titleOn, the header and action texts textOn,
            // the description descriptionOn, and both the footer and the header frame
            // LoginImplResources.backgroundOn. FALSE or null picks each matching off resource.
            textTitleAndroidColorWhiteTextTitleAndroidColorDefaultTitleColor = getColorFromResource(this.textTitle, Data ? LoginImplColors.titleOn : LoginImplColors.titleOff);
            textHeaderAndroidColorWhiteTextHeaderAndroidColorDefaultTextHeader = getColorFromResource(this.textHeader, Data ? LoginImplColors.textOn : LoginImplColors.textOff);
            textActionAndroidColorWhiteTextActionAndroidColorDefaultButtonText = getColorFromResource(this.textAction, Data ? LoginImplColors.textOn : LoginImplColors.textOff);
            textDescriptionAndroidColorWhiteTextDescriptionAndroidColorTextLightTextDescriptionAndroidColorDefaultTextDescription = getColorFromResource(this.textDescription, Data ? LoginImplColors.descriptionOn : LoginImplColors.descriptionOff);
            layoutFooterJavaLangObjectNullLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidDrawableDrawableBlackalpha85550000 = AppCompatResources.getDrawable(this.layoutFooter.getContext(), Data ? LoginImplResources.backgroundOn : LoginImplResources.backgroundOff);
            // The header frame's background follows the same on/off pair as the footer.
            if (Data) {
                layoutHeaderJavaLangObjectNullLayoutHeaderAndroidGraphicsDrawableGradientDrawableLayoutHeaderAndroidGraphicsDrawableGradientDrawableLayoutHeaderAndroidDrawableDrawableWhite2550000 = AppCompatResources.getDrawable(this.layoutHeader.getContext(), LoginImplResources.backgroundOn);
            } else {
                layoutHeaderJavaLangObjectNullLayoutHeaderAndroidGraphicsDrawableGradientDrawableLayoutHeaderAndroidGraphicsDrawableGradientDrawableLayoutHeaderAndroidDrawableDrawableWhite2550000 = AppCompatResources.getDrawable(this.layoutHeader.getContext(), LoginImplResources.backgroundOff);
            }
        } else {
            // Placeholders for definite assignment only; the apply block checks the same mask 3,
            // so these are never set on views.
            textActionAndroidColorWhiteTextActionAndroidColorDefaultButtonText = 0;
            textDescriptionAndroidColorWhiteTextDescriptionAndroidColorTextLightTextDescriptionAndroidColorDefaultTextDescription = 0;
            layoutFooterJavaLangObjectNullLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidDrawableDrawableBlackalpha85550000 = null;
            layoutHeaderJavaLangObjectNullLayoutHeaderAndroidGraphicsDrawableGradientDrawableLayoutHeaderAndroidGraphicsDrawableGradientDrawableLayoutHeaderAndroidDrawableDrawableWhite2550000 = null;
            textTitleAndroidColorWhiteTextTitleAndroidColorDefaultTitleColor = 0;
            textHeaderAndroidColorWhiteTextHeaderAndroidColorDefaultTextHeader = 0;
        }
        if ((dirtyFlags & 3) != 0) {
            this.textTitle.setTextColor(textTitleAndroidColorWhiteTextTitleAndroidColorDefaultTitleColor);
            this.textDescription.setTextColor(textDescriptionAndroidColorWhiteTextDescriptionAndroidColorTextLightTextDescriptionAndroidColorDefaultTextDescription);
            ViewBindingAdapter.setBackground(this.layoutHeader, layoutHeaderJavaLangObjectNullLayoutHeaderAndroidGraphicsDrawableGradientDrawableLayoutHeaderAndroidGraphicsDrawableGradientDrawableLayoutHeaderAndroidDrawableDrawableWhite2550000);
            // Forwards the Boolean as stored, null included, to the included binding.
            this.mboundView2.setData(Data2);
            this.textHeader.setTextColor(textHeaderAndroidColorWhiteTextHeaderAndroidColorDefaultTextHeader);
            this.textAction.setTextColor(textActionAndroidColorWhiteTextActionAndroidColorDefaultButtonText);
            ViewBindingAdapter.setBackground(this.layoutFooter, layoutFooterJavaLangObjectNullLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidDrawableDrawableBlackalpha85550000);
        }
        // Runs outside the mask test so the included binding flushes its own pending changes every
        // pass.
        executeBindingsOn(this.mboundView2);
    }

    /**
     * True while this binding holds dirty bits or the included binding reports pending work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Sets the dirty value to 2, which the mask 3 test treats as a full rebind, invalidates the
     * included binding and schedules executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        this.mboundView2.invalidateAll();
        super.requestRebind();
    }
}
