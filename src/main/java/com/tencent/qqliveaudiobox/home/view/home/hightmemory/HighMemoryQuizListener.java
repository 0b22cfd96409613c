/*
 * Keeps a reference to a HomeHighMFragmentBase and acts as a quiz listener for ChildQuizDialog,
 * declaring no methods of its own.
 */
package com.tencent.qqliveaudiobox.home.view.home.hightmemory;

import com.tencent.qqliveaudiobox.home.view.child.dialog.ChildQuizDialog;

public final class HighMemoryQuizListener implements ChildQuizDialog.QuizListener {
    public final HomeHighMFragmentBase fragment;

    public HighMemoryQuizListener(HomeHighMFragmentBase fragment) {
        this.fragment = fragment;
    }
}
