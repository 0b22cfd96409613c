/*
 * Resolves data binding classes for five dialog and icon layouts. getDataBinder maps an Android
 * layout id through INTERNAL_LAYOUT_ID_LOOKUP to a local case number, then checks the root view's
 * tag string before it builds the matching binding. getLayoutId runs the other way, from tag to
 * layout id. Ids it does not know give null or 0, and collectDependencies names the one other
 * mapper this one relies on.
 */
package com.tencent.qqliveaudiobox.uicomponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqliveaudiobox.uicomponent.databinding.AccountExpiredDialogBinding;
import com.tencent.qqliveaudiobox.uicomponent.databinding.BaomaNotifyDialogBinding;
import com.tencent.qqliveaudiobox.uicomponent.databinding.CommonNotifyDialogBinding;
import com.tencent.qqliveaudiobox.uicomponent.databinding.RoxHomeScreenDialogBinding;
import com.tencent.qqliveaudiobox.uicomponent.databinding.StateIconBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local case numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and 0
   * has to mean an unknown layout.
   */
  private static final int LAYOUT_LAYOUTBAOMANOTIFYDIALOG = 2;

  private static final int LAYOUT_LAYOUTCLOSEDIALOG = 5;

  private static final int LAYOUT_LAYOUTCOMMONNOTIFYDIALOG = 1;

  private static final int LAYOUT_LAYOUTDIALOGACCOUNTEXPIRED = 4;

  private static final int LAYOUT_LAYOUTROXHOMESCREENDIALOG = 3;

  /**
   * Sized for the five layouts registered in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.layoutCommonNotifyDialog, LAYOUT_LAYOUTCOMMONNOTIFYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.layoutBaomaNotifyDialog, LAYOUT_LAYOUTBAOMANOTIFYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.layoutRoxHomeScreenDialog, LAYOUT_LAYOUTROXHOMESCREENDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.layoutAccountExpiredDialog, LAYOUT_LAYOUTDIALOGACCOUNTEXPIRED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.layoutCloseDialog, LAYOUT_LAYOUTCLOSEDIALOG);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // Example: layoutAccountExpiredDialog maps to 4, so the tag must be
    // "layout/layout_dialog_account_expired_0" to get an AccountExpiredDialogBinding; an
    // unregistered id maps to 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts one exact tag string and throws IllegalArgumentException, naming the
      // received tag, for any other value.
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTCOMMONNOTIFYDIALOG: {
          if ("layout/layout_common_notify_dialog_0".equals(tag)) {
            return new CommonNotifyDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_common_notify_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBAOMANOTIFYDIALOG: {
          if ("layout/layout_common_notify_dialog_baoma_0725_0".equals(tag)) {
            return new BaomaNotifyDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_common_notify_dialog_baoma_0725 is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTROXHOMESCREENDIALOG: {
          if ("layout/layout_common_notify_rox_home_screen_dialog_0".equals(tag)) {
            return new RoxHomeScreenDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_common_notify_rox_home_screen_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDIALOGACCOUNTEXPIRED: {
          if ("layout/layout_dialog_account_expired_0".equals(tag)) {
            return new AccountExpiredDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_account_expired is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCLOSEDIALOG: {
          if ("layout/layout_dialog_close_0".equals(tag)) {
            return new StateIconBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_close is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Multi-root layouts: a null or empty array gives null, and none of the five layouts builds a
    // binding here, though a known layout whose first view lacks a tag still throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // An unknown or null tag gives 0, matching the missing-key result of the forward lookup.
    Integer tmpVal = TagLayoutHolder.tagToLayoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class, so the JVM builds this map lazily on the first call to getLayoutId rather than
   * when the mapper class loads.
   */
  private static class TagLayoutHolder {
    static final HashMap<String, Integer> tagToLayoutIds = new HashMap<String, Integer>(5);

    static {
      // Keys must match the tags checked in getDataBinder exactly, and values must be the same
      // layout ids used as keys in INTERNAL_LAYOUT_ID_LOOKUP.
      tagToLayoutIds.put("layout/layout_common_notify_dialog_0", LayoutIds.layoutCommonNotifyDialog);
      tagToLayoutIds.put("layout/layout_common_notify_dialog_baoma_0725_0", LayoutIds.layoutBaomaNotifyDialog);
      tagToLayoutIds.put("layout/layout_common_notify_rox_home_screen_dialog_0", LayoutIds.layoutRoxHomeScreenDialog);
      tagToLayoutIds.put("layout/layout_dialog_account_expired_0", LayoutIds.layoutAccountExpiredDialog);
      tagToLayoutIds.put("layout/layout_dialog_close_0", LayoutIds.layoutCloseDialog);
    }
  }
}
