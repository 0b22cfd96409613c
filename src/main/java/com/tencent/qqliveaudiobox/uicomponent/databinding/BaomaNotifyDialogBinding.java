package com.tencent.qqliveaudiobox.uicomponent.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout_common_notify_dialog_baoma_0725: the legacy notify dialog's views and colours.
 */
public class BaomaNotifyDialogBinding extends LegacyNotifyDialogBinding {

    public BaomaNotifyDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
