package com.tencent.qqliveaudiobox.uicomponent.dialog;

import android.view.View;

import com.tencent.qqlive.modules.jce.Action;

/**
 * Hears a tap on a text's linked word: the word's action, the view tapped (null where the text
 * gives none) and the word.
 */
public interface OnActionClickListener {
    void onActionClick(Action action, View view, Object value);
}
