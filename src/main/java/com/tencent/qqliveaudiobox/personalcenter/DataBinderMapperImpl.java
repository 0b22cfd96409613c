/*
 * Maps this module's four layout resources to their data-binding classes. getDataBinder turns a
 * layout id into a small internal type through INTERNAL_LAYOUT_ID_LOOKUP, checks that the root
 * view's tag names the matching layout, and constructs the binding class paired with it.
 * getLayoutId does the reverse lookup from a tag string. Layouts of other modules are left to the
 * mappers listed by collectDependencies, so unknown ids yield null or 0 here.
 */
package com.tencent.qqliveaudiobox.personalcenter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqliveaudiobox.personalcenter.databinding.PersonalCenterItemBindingImpl;
import com.tencent.qqliveaudiobox.personalcenter.databinding.LoadingCardBindingImpl;
import com.tencent.qqliveaudiobox.personalcenter.databinding.ListPanelBindingImpl;
import com.tencent.qqliveaudiobox.personalcenter.databinding.PersonalCenterDialogBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_LAYOUTBINDAUTHDIALOG = 1;

    private static final int LAYOUT_LAYOUTDELETEACCOUNTDIALOG = 2;

    private static final int LAYOUT_LAYOUTMYVIPDIALOG = 3;

    private static final int LAYOUT_LAYOUTROXHOMESCREENMYVIPDIALOG = 4;

    /**
     * SparseIntArray.get returns 0 for a missing key, which is why the type constants start at 1
     * and 0 means the layout is not one of these four.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.tencent.qqliveaudiobox.personalcenter.LayoutRes.layout_bind_auth_dialog, LAYOUT_LAYOUTBINDAUTHDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.tencent.qqliveaudiobox.personalcenter.LayoutRes.layout_delete_account_dialog, LAYOUT_LAYOUTDELETEACCOUNTDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.tencent.qqliveaudiobox.personalcenter.LayoutRes.layout_myvip_dialog, LAYOUT_LAYOUTMYVIPDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.tencent.qqliveaudiobox.personalcenter.LayoutRes.layout_rox_home_screen_myvip_dialog, LAYOUT_LAYOUTROXHOMESCREENMYVIPDIALOG);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 3 matches the three dependent mappers: the base adapters and the loginimpl and
        // uicomponent modules.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.tencent.qqliveaudiobox.loginimpl.DataBinderMapperImpl());
        result.add(new com.tencent.qqliveaudiobox.uicomponent.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: an id from another module gives 0, skips every branch and returns null.
        int layoutType = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (layoutType > 0) {
            Object tag = view.getTag();
            // A binding is built only for a view that carries its layout tag; an untagged view is
            // rejected before the type is examined.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (layoutType == LAYOUT_LAYOUTBINDAUTHDIALOG) {
                // The tag must be exactly "layout/<name>_0"; any other value, even for a known
                // layout id, throws instead of returning a mismatched binding.
                if (!"layout/layout_bind_auth_dialog_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for layout_bind_auth_dialog is invalid. Received: " + tag);
                }
                return new PersonalCenterItemBindingImpl(bindingComponent, view);
            }
            if (layoutType == LAYOUT_LAYOUTDELETEACCOUNTDIALOG) {
                if (!"layout/layout_delete_account_dialog_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for layout_delete_account_dialog is invalid. Received: " + tag);
                }
                return new LoadingCardBindingImpl(bindingComponent, view);
            }
            if (layoutType == LAYOUT_LAYOUTMYVIPDIALOG) {
                if (!"layout/layout_myvip_dialog_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for layout_myvip_dialog is invalid. Received: " + tag);
                }
                return new ListPanelBindingImpl(bindingComponent, view);
            }
            if (layoutType == LAYOUT_LAYOUTROXHOMESCREENMYVIPDIALOG) {
                if (!"layout/layout_rox_home_screen_myvip_dialog_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for layout_rox_home_screen_myvip_dialog is invalid. Received: " + tag);
                }
                return new PersonalCenterDialogBinding(bindingComponent, view);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // For multiple root views this only checks that the first view has a tag for a known
        // layout, and it builds no binding, so it returns null in every case.
        if (views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        int defaultId = 0;
        // A null tag and a tag with no entry both map to 0.
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LayoutTagLookup.TAG_TO_LAYOUT_ID.get(tag);
        return layoutId != null ? layoutId.intValue() : defaultId;
    }

    // 布局tag到布局id的映射
    private static class LayoutTagLookup {
        /**
         * Filled in the holder class's static block, so the map is built when getLayoutId first
         * reads it rather than when the outer class loads.
         */
        static final HashMap<String, Integer> TAG_TO_LAYOUT_ID = new HashMap<>(4);

        static {
            TAG_TO_LAYOUT_ID.put("layout/layout_bind_auth_dialog_0", com.tencent.qqliveaudiobox.personalcenter.LayoutRes.layout_bind_auth_dialog);
            TAG_TO_LAYOUT_ID.put("layout/layout_delete_account_dialog_0", com.tencent.qqliveaudiobox.personalcenter.LayoutRes.layout_delete_account_dialog);
            TAG_TO_LAYOUT_ID.put("layout/layout_myvip_dialog_0", com.tencent.qqliveaudiobox.personalcenter.LayoutRes.layout_myvip_dialog);
            TAG_TO_LAYOUT_ID.put("layout/layout_rox_home_screen_myvip_dialog_0", com.tencent.qqliveaudiobox.personalcenter.LayoutRes.layout_rox_home_screen_myvip_dialog);
        }
    }
}
