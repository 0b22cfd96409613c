/*
 * Top-level data-binding mapper for the app module. It binds no layouts of its own, so both
 * getDataBinder overloads return null and getLayoutId returns 0. All real binding work is
 * delegated to the seven feature-module mappers that collectDependencies returns, which the
 * data-binding library consults in turn.
 */
package com.tencent.qqliveaudiobox;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty map, so get returns the SparseIntArray default of 0 for every id and the tag checks
   * below never throw.
   */
  private static final SparseIntArray emptyIdMap = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 7 matches the seven mappers added below; each module that owns binding layouts must
    // be listed here or its bindings are not found.
    ArrayList<DataBinderMapper> ret = new ArrayList<DataBinderMapper>(7);
    ret.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    ret.add(new com.tencent.qqliveaudiobox.cardpage.DataBinderMapperImpl());
    ret.add(new com.tencent.qqliveaudiobox.home.DataBinderMapperImpl());
    ret.add(new com.tencent.qqliveaudiobox.loginimpl.DataBinderMapperImpl());
    ret.add(new com.tencent.qqliveaudiobox.personalcenter.DataBinderMapperImpl());
    ret.add(new com.tencent.qqliveaudiobox.search.DataBinderMapperImpl());
    ret.add(new com.tencent.qqliveaudiobox.uicomponent.DataBinderMapperImpl());
    return ret;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (emptyIdMap.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    if (emptyIdMap.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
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
    // nameToId is empty, so every tag, known or not, resolves to 0.
    Integer tmpVal = NameIdHolder.nameToId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class so the map is created only when getLayoutId first reads it.
   */
  private static class NameIdHolder {
    static final HashMap<String, Integer> nameToId = new HashMap<String, Integer>(0);
  }
}
