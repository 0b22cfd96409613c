package com.tencent.qqliveaudiobox.uicomponent.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout_common_notify_rox_home_screen_dialog: the home screen dialog's views and colours.
 */
public class RoxHomeScreenDialogBinding extends HomeScreenDialogBinding {

    public RoxHomeScreenDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
