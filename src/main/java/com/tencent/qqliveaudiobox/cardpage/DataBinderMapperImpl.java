/*
 * Data binding mapper for this module that maps no layouts of its own. collectDependencies lists
 * three other mappers to consult. Both lookup tables here are created empty and nothing in this
 * class fills them. As a result, getLayoutId returns 0 for every name and both getDataBinder
 * overloads return null. A tag check throws only when tagRequiredLayouts maps the layout id to a
 * positive value.
 */
package com.tencent.qqliveaudiobox.cardpage;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 3 matches the three dependency mappers added below, which the data binding
        // library consults for layouts this module does not map.
        ArrayList<DataBinderMapper> result = new ArrayList<>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.tencent.qqliveaudiobox.loginimpl.DataBinderMapperImpl());
        result.add(new com.tencent.qqliveaudiobox.uicomponent.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so a layout absent from
        // tagRequiredLayouts skips the tag check.
        int tag = tagRequiredLayouts.get(layoutId);
        if (tag > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Null or empty arrays return before views[0] is read, which would otherwise throw.
        if (views == null || views.length == 0) {
            return null;
        }
        int tag = tagRequiredLayouts.get(layoutId);
        // Only the first view's tag is checked, and only for a layout with a positive entry.
        if (tag > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String className) {
        if (className == null) {
            return 0;
        }
        // An unknown class name yields 0, the same result as a null name.
        Integer id = LayoutIdCache.layoutIds.get(className);
        if (id != null) {
            return id.intValue();
        }
        return 0;
    }

    private static class LayoutIdCache {
        /**
         * Held in a nested class, so the map is created when getLayoutId first reads it, not when
         * the mapper class loads.
         */
        static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    private static final SparseIntArray tagRequiredLayouts = new SparseIntArray(0);
}
