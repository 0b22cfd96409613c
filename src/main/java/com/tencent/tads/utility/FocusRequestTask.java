/*
 * Runnable that asks the given view for focus when run, and does nothing for a null view.
 */
package com.tencent.tads.utility;

import android.view.View;

final class FocusRequestTask implements Runnable {

    private final View view;

    FocusRequestTask(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view != null) {
            view.requestFocus();
        }
    }
}
