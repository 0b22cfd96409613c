/*
 * Maps the home module's four policy-agreement layouts to their generated binding classes for the
 * data binding library. A layout resource id is first turned into a small internal code through
 * layoutIds. The view's tag is then checked against the expected "layout/<name>_0" string before
 * the matching binding is built. getLayoutId does the reverse, turning a tag into a layout id, and
 * unknown layouts yield null or 0.
 */
package com.tencent.qqliveaudiobox.home;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqliveaudiobox.home.databinding.HomeGridBinding;
import com.tencent.qqliveaudiobox.home.databinding.HomeCardBinding;
import com.tencent.qqliveaudiobox.home.databinding.HomeListBinding;
import com.tencent.qqliveaudiobox.home.databinding.HomePanelBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Codes start at 1 because SparseIntArray.get returns 0 for a missing key, and 0 must mean a
     * layout this mapper does not handle.
     */
    private static final int LAYOUT_BINDING_PANEL = 1;
    private static final int LAYOUT_BINDING_CARD = 2;
    private static final int LAYOUT_BINDING_LIST = 3;
    private static final int LAYOUT_BINDING_GRID = 4;

    /**
     * This is keyed by layout resource id, and its values are the LAYOUT_BINDING_ codes above.
     */
    private static final SparseIntArray layoutIds;

    static {
        layoutIds = new SparseIntArray(4);
        layoutIds.put(HomeLayouts.layout_dialog_policy_agreement_landscape, LAYOUT_BINDING_PANEL);
        layoutIds.put(HomeLayouts.layout_dialog_policy_agreement_landscape_alt, LAYOUT_BINDING_CARD);
        layoutIds.put(HomeLayouts.layout_dialog_policy_agreement_landscape_home_screen, LAYOUT_BINDING_LIST);
        layoutIds.put(HomeLayouts.layout_dialog_policy_agreement_portrait, LAYOUT_BINDING_GRID);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 4 matches the mappers added below: the library's base adapters plus
        // three app modules.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.tencent.qqliveaudiobox.cardpage.DataBinderMapperImpl());
        result.add(new com.tencent.qqliveaudiobox.loginimpl.DataBinderMapperImpl());
        result.add(new com.tencent.qqliveaudiobox.uicomponent.DataBinderMapperImpl());
        return result;
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: an id never put into layoutIds gives 0, which skips the block and returns null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout with an untagged root view cannot be checked, so it throws rather
            // than returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case either returns a binding or throws, so the final return is reached only
            // for unknown layout ids.
            switch(localizedLayoutId) {
                case LAYOUT_BINDING_PANEL: {
                    // The trailing _0 is part of the expected tag, and any other tag falls through
                    // to the exception.
                    if ("layout/layout_dialog_policy_agreement_landscape_0".equals(tag)) {
                        return new HomePanelBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_dialog_policy_agreement_landscape is invalid. Received: " + tag);
                }
                case LAYOUT_BINDING_CARD: {
                    if ("layout/layout_dialog_policy_agreement_landscape_baoma_0725_0".equals(tag)) {
                        return new HomeCardBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_dialog_policy_agreement_landscape_baoma_0725 is invalid. Received: " + tag);
                }
                case LAYOUT_BINDING_LIST: {
                    if ("layout/layout_dialog_policy_agreement_landscape_rox_home_screen_0".equals(tag)) {
                        return new HomeListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_dialog_policy_agreement_landscape_rox_home_screen is invalid. Received: " + tag);
                }
                case LAYOUT_BINDING_GRID: {
                    if ("layout/layout_dialog_policy_agreement_portrait_0".equals(tag)) {
                        return new HomeGridBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_dialog_policy_agreement_portrait is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked; a missing tag throws, and otherwise the result
            // is null.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * This nested holder means the tag map is built on the first getLayoutId call, not when the
     * mapper class loads.
     */
    private static class LayoutTagMap {
        static final HashMap<String, Integer> tagToLayoutId;

        static {
            tagToLayoutId = new HashMap<String, Integer>(4);

            // The keys are the same tag strings getDataBinder compares against, so both methods
            // agree on each layout.
            tagToLayoutId.put("layout/layout_dialog_policy_agreement_landscape_0", HomeLayouts.layout_dialog_policy_agreement_landscape);
            tagToLayoutId.put("layout/layout_dialog_policy_agreement_landscape_baoma_0725_0", HomeLayouts.layout_dialog_policy_agreement_landscape_alt);
            tagToLayoutId.put("layout/layout_dialog_policy_agreement_landscape_rox_home_screen_0", HomeLayouts.layout_dialog_policy_agreement_landscape_home_screen);
            tagToLayoutId.put("layout/layout_dialog_policy_agreement_portrait_0", HomeLayouts.layout_dialog_policy_agreement_portrait);
        }
    }
    @Override
    public int getLayoutId(String tag) {
        // A null tag and a tag absent from the map both give 0, meaning no layout.
        if(tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
        // The Integer is unboxed only after the null check, so an unknown tag cannot cause a
        // NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }
}
