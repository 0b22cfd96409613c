package com.tencent.qqliveaudiobox.uicomponent.dialog.custom;

import android.widget.Button;

/**
 * What the app's own alert dialogs offer beside DialogInterface: their buttons by DialogInterface id.
 */
public interface CustomDialogContract {
    Button getButton(int whichButton);
}
