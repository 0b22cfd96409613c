/*
 * Binds a dialog-style login layout to one nullable Boolean, mData, switching text colors and
 * backgrounds between an on and an off resource set. The public constructor maps the inflated view
 * tree into a 16-slot array using static include and id tables. The private constructor then hands
 * the slots to the base class, keeps the root frame, header and included close-dialog binding, and
 * forces a first full bind. invalidateAll marks mDirtyFlags; executeBindings snapshots and clears
 * it under the object lock, applies colors and drawables, and forwards mData to the included
 * binding. hasPendingBindings reports pending work in this binding or the included one.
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

public class LoginCompactLayoutBinding extends LoginCompactLayoutBindingBase {
    /**
     * Include table sized for 16 binding slots; it records that the view in slot 1 holds an
     * included close-dialog layout whose binding lands in slot 6.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots for views found by id rather than by tag; slots 7 through 15
     * are filled this way.
     */
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout layoutHeader;
    /**
     * Binding of the included close-dialog layout; each rebind passes mData to it, executeBindings
     * flushes it and hasPendingBindings checks it.
     */
    private final AbstractStateIconBinding mboundView1;
    private final FrameLayout rootFrame;
    /**
     * Dirty bits guarded by the object lock; executeBindings acts when either of the two low bits
     * is set (mask 3). The field starts at -1, but the constructor's invalidateAll overwrites it
     * with 2 before any bind runs.
     */
    private long mDirtyFlags = -1;

    static {
        // The count 16 must match the count given to mapBindings, since slot 15 (imageLogo) is the
        // highest index used.
        IncludedLayouts includedLayouts = new IncludedLayouts(16);
        sIncludes = includedLayouts;
        // Slot 1 is layoutHeader; the layout_dialog_close include inside it, identified by
        // LayoutIds.layoutCloseDialog, is bound into slot 6.
        includedLayouts.setIncludes(1, new String[]{"layout_dialog_close"}, new int[]{6}, new int[]{LayoutIds.layoutCloseDialog});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Example: the view with id ViewIds.layoutTop is stored in slot 7, which the private
        // constructor passes on as the layoutTop argument.
        sparseIntArray.put(ViewIds.layoutTop, 7);
        sparseIntArray.put(ViewIds.layoutBottom, 8);
        sparseIntArray.put(ViewIds.layoutExtra, 9);
        sparseIntArray.put(ViewIds.textFirst, 10);
        sparseIntArray.put(ViewIds.loadingView, 11);
        sparseIntArray.put(ViewIds.textSecond, 12);
        sparseIntArray.put(ViewIds.layoutAction, 13);
        sparseIntArray.put(ViewIds.dividerView, 14);
        sparseIntArray.put(ViewIds.imageLogo, 15);
    }

    public LoginCompactLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and fills a 16-element array: tagged views at slots 0 through 5,
        // the included binding at 6 and views found by id at 7 through 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private LoginCompactLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not in slot order, so slot
        // 13 becomes layoutAction and slot 5 becomes layoutFooter. A view whose type does not
        // match its cast fails here with ClassCastException. A local field count of 0 means no
        // observable objects are watched.
        super(bindingComponent, root, 0, (RelativeLayout) bindings[13], (RelativeLayout) bindings[8], (TVLoadingView) bindings[11], (TextView) bindings[10], (TextView) bindings[12], (TextView) bindings[3], (TextView) bindings[2], (ImageView) bindings[15], (RelativeLayout) bindings[9], (RelativeLayout) bindings[7], (TextView) bindings[4], (View) bindings[14], (RelativeLayout) bindings[5]);
        // Views that were located by tag have their tags reset to null once they are mapped.
        this.textTitle.setTag(null);
        this.textDescription.setTag(null);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.layoutHeader = (RelativeLayout) bindings[1];
        this.layoutHeader.setTag(null);
        this.mboundView1 = (AbstractStateIconBinding) bindings[6];
        // Links the included binding to this one as its containing binding.
        setContainedBinding(this.mboundView1);
        this.textAction.setTag(null);
        this.layoutFooter.setTag(null);
        // Attaches this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // Must run last, after every field is assigned, because it marks the whole binding dirty
        // and requests the first bind, which reads these fields.
        invalidateAll();
    }

    /**
     * The dirty value is copied and zeroed under the lock, so a change that arrives during the
     * bind sets fresh bits and causes another pass instead of being lost. When neither low bit is
     * set, no view is touched and only the included binding is flushed.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        boolean Data;
        int textActionAndroidColorWhiteTextActionAndroidColorDefaultButtonText;
        int textDescriptionAndroidColorWhiteTextDescriptionAndroidColorTextLightTextDescriptionAndroidColorDefaultTextDescription;
        Drawable layoutFooterJavaLangObjectNullLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidDrawableDrawableBlackalpha85550000;
        int textTitleAndroidColorWhiteTextTitleAndroidColorDefaultTitleColor;
        Drawable rootFrameJavaLangObjectNullRootFrameAndroidGraphicsDrawableGradientDrawableRootFrameAndroidGraphicsDrawableGradientDrawableRootFrameAndroidGraphicsDrawableDrawableRectangleDefaultDialogAndroidDrawableDrawableBlack30alpha85;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // mData is read once after the snapshot, so every view in this pass sees the same value.
        Boolean Data2 = this.mData;
        long j = dirtyFlags & 3;
        if (j != 0) {
            // safeUnbox turns a null mData into false, so null selects the off resources for every
            // view.
            Data = safeUnbox(Data2);
            if (j != 0) {
                dirtyFlags |= Data ? 2728 : 1364;
            }
            // Example: with mData TRUE the root frame gets LoginImplResources.backgroundOn, the
            // title titleOn, the action text textOn and the description descriptionOn. With FALSE
            // or null, each gets the matching off resource.
            rootFrameJavaLangObjectNullRootFrameAndroidGraphicsDrawableGradientDrawableRootFrameAndroidGraphicsDrawableGradientDrawableRootFrameAndroidGraphicsDrawableDrawableRectangleDefaultDialogAndroidDrawableDrawableBlack30alpha85 = AppCompatResources.getDrawable(this.rootFrame.getContext(), Data ? LoginImplResources.backgroundOn : LoginImplResources.backgroundOff);
            textTitleAndroidColorWhiteTextTitleAndroidColorDefaultTitleColor = getColorFromResource(this.textTitle, Data ? LoginImplColors.titleOn : LoginImplColors.titleOff);
            textActionAndroidColorWhiteTextActionAndroidColorDefaultButtonText = getColorFromResource(this.textAction, Data ? LoginImplColors.textOn : LoginImplColors.textOff);
            textDescriptionAndroidColorWhiteTextDescriptionAndroidColorTextLightTextDescriptionAndroidColorDefaultTextDescription = getColorFromResource(this.textDescription, Data ? LoginImplColors.descriptionOn : LoginImplColors.descriptionOff);
            // The footer takes the same background pair as the root frame, chosen by the same
            // flag.
            if (Data) {
                layoutFooterJavaLangObjectNullLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidDrawableDrawableBlackalpha85550000 = AppCompatResources.getDrawable(this.layoutFooter.getContext(), LoginImplResources.backgroundOn);
            } else {
                layoutFooterJavaLangObjectNullLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidDrawableDrawableBlackalpha85550000 = AppCompatResources.getDrawable(this.layoutFooter.getContext(), LoginImplResources.backgroundOff);
            }
        } else {
            // These placeholders only satisfy Java's definite-assignment rule; they are never
            // applied, because the block below uses the same mask 3 test.
            rootFrameJavaLangObjectNullRootFrameAndroidGraphicsDrawableGradientDrawableRootFrameAndroidGraphicsDrawableGradientDrawableRootFrameAndroidGraphicsDrawableDrawableRectangleDefaultDialogAndroidDrawableDrawableBlack30alpha85 = null;
            textActionAndroidColorWhiteTextActionAndroidColorDefaultButtonText = 0;
            textTitleAndroidColorWhiteTextTitleAndroidColorDefaultTitleColor = 0;
            textDescriptionAndroidColorWhiteTextDescriptionAndroidColorTextLightTextDescriptionAndroidColorDefaultTextDescription = 0;
            layoutFooterJavaLangObjectNullLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidDrawableDrawableBlackalpha85550000 = null;
        }
        if ((dirtyFlags & 3) != 0) {
            this.textTitle.setTextColor(textTitleAndroidColorWhiteTextTitleAndroidColorDefaultTitleColor);
            this.textDescription.setTextColor(textDescriptionAndroidColorWhiteTextDescriptionAndroidColorTextLightTextDescriptionAndroidColorDefaultTextDescription);
            ViewBindingAdapter.setBackground(this.rootFrame, rootFrameJavaLangObjectNullRootFrameAndroidGraphicsDrawableGradientDrawableRootFrameAndroidGraphicsDrawableGradientDrawableRootFrameAndroidGraphicsDrawableDrawableRectangleDefaultDialogAndroidDrawableDrawableBlack30alpha85);
            // The raw Boolean, which may be null, is forwarded to the included binding instead of
            // the unboxed value.
            this.mboundView1.setData(Data2);
            this.textAction.setTextColor(textActionAndroidColorWhiteTextActionAndroidColorDefaultButtonText);
            ViewBindingAdapter.setBackground(this.layoutFooter, layoutFooterJavaLangObjectNullLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidGraphicsDrawableGradientDrawableLayoutFooterAndroidDrawableDrawableBlackalpha85550000);
        }
        // Runs outside the mask test so the included binding flushes its own pending changes even
        // when this binding had nothing dirty.
        executeBindingsOn(this.mboundView1);
    }

    /**
     * Returns true while this binding has dirty bits or the included binding reports pending work;
     * the lock covers only the read of mDirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the dirty value with 2, which the mask 3 test treats as a full rebind, invalidates
     * the included binding as well, and then asks the base class to schedule executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        this.mboundView1.invalidateAll();
        super.requestRebind();
    }
}
