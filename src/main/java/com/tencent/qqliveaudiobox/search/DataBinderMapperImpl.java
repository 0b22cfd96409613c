/*
 * Data-binding mapper for the search module that binds no layouts of its own. Both lookup tables
 * are empty, so getLayoutId returns 0 and both getDataBinder methods return null. The work is left
 * to the four mappers returned by collectDependencies.
 */
package com.tencent.qqliveaudiobox.search;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static class LayoutIdHolder {
      static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
  private static final SparseIntArray tagRequired = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // tagRequired has no entries, so get returns its default 0 and the tag check never throws.
    if (tagRequired.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if (views == null || views.length == 0) {
        return null;
    }
    if (tagRequired.get(layoutId) > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Builds a fresh list on each call holding the base-adapter, cardpage, loginimpl and uicomponent
   * mappers.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.tencent.qqliveaudiobox.cardpage.DataBinderMapperImpl());
    result.add(new com.tencent.qqliveaudiobox.loginimpl.DataBinderMapperImpl());
    result.add(new com.tencent.qqliveaudiobox.uicomponent.DataBinderMapperImpl());
    return result;
  }
}
