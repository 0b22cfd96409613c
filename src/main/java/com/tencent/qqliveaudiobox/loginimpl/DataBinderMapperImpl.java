/*
 * Maps this module's three privacy dialog layouts to their generated binding classes.
 * getDataBinder turns a layout resource ID into a local constant through LAYOUT_IDS, checks that
 * the root view's tag names the same layout, and then builds the matching binding. getLayoutId
 * does the reverse lookup from tag to resource ID. collectDependencies lists the mappers of the
 * libraries this module depends on.
 */
package com.tencent.qqliveaudiobox.loginimpl;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_PRIVACYDIALOG = 1;

  private static final int LAYOUT_PRIVACYDIALOGEX = 2;

  private static final int LAYOUT_PRIVACYHOMESCREEN = 3;

  /**
   * Keys are layout resource IDs and values are the local constants 1 to 3; SparseIntArray.get
   * returns 0 for an unknown key, which is why the constants start at 1.
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(3);

  static {
    LAYOUT_IDS.put(R.layout.loginimpl_module_login_dialog_check_privacy, LAYOUT_PRIVACYDIALOG);
    LAYOUT_IDS.put(R.layout.loginimpl_module_login_dialog_check_privacy_ex, LAYOUT_PRIVACYDIALOGEX);
    LAYOUT_IDS.put(R.layout.loginimpl_module_login_dialog_check_privacy_rox_home_screen, LAYOUT_PRIVACYHOMESCREEN);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returns the base adapters mapper and the uicomponent module's mapper, so bindings from those
    // libraries are also found through this mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.tencent.qqliveaudiobox.uicomponent.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A result of 0 means the layout is not one of this module's three, and the method falls
    // through to return null.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root tag must match the layout exactly; for example, resource
      // loginimpl_module_login_dialog_check_privacy with tag
      // layout/loginimpl_module_login_dialog_check_privacy_0 gives LoginLayoutBinding, while any
      // other tag throws IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_PRIVACYDIALOG: {
          if("layout/loginimpl_module_login_dialog_check_privacy_0".equals(tag)) {
            return new com.tencent.qqliveaudiobox.loginimpl.databinding.LoginLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for loginimpl_module_login_dialog_check_privacy is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIVACYDIALOGEX: {
          if("layout/loginimpl_module_login_dialog_check_privacy_ex_0".equals(tag)) {
            return new com.tencent.qqliveaudiobox.loginimpl.databinding.LoginCompactLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for loginimpl_module_login_dialog_check_privacy_ex is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIVACYHOMESCREEN: {
          if("layout/loginimpl_module_login_dialog_check_privacy_rox_home_screen_0".equals(tag)) {
            return new com.tencent.qqliveaudiobox.loginimpl.databinding.LoginWideLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for loginimpl_module_login_dialog_check_privacy_rox_home_screen is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and an unknown tag give 0, the same "not found" value that LAYOUT_IDS uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagHolder.LAYOUT_TAGS.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Java initialises a nested class on first use, so the tag map is built only the first time
   * getLayoutId looks up a non-null tag.
   */
  private static class LayoutTagHolder {
    static final HashMap<String, Integer> LAYOUT_TAGS = new HashMap<String, Integer>(3);

    static {
      LAYOUT_TAGS.put("layout/loginimpl_module_login_dialog_check_privacy_0", R.layout.loginimpl_module_login_dialog_check_privacy);
      LAYOUT_TAGS.put("layout/loginimpl_module_login_dialog_check_privacy_ex_0", R.layout.loginimpl_module_login_dialog_check_privacy_ex);
      LAYOUT_TAGS.put("layout/loginimpl_module_login_dialog_check_privacy_rox_home_screen_0", R.layout.loginimpl_module_login_dialog_check_privacy_rox_home_screen);
    }
  }
}
