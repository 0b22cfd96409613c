/*
 * Holds one static list of dialog show/dismiss observers. dispatch maps 0 to onDismissed and 1 to
 * onShown, calls them on a snapshot of the list from its last entry to its first, and ignores
 * every other value.
 */
package com.tencent.qqliveaudiobox.uicomponent.dialog;

import com.tencent.qqlive.modules.baseinjector.struct.ObserverList;

import java.util.List;

public class DialogCallbacks {
    private static DialogCallbackList callbackList = new DialogCallbackList();

    public static DialogCallbackList getInstance() {
        return callbackList;
    }

    public static class DialogCallbackList extends ObserverList<DialogCallback> {
        public void dispatch(int state) {
            List<DialogCallback> result = snapshot();
            switch (state) {
                case 0: {
                    for (int index = result.size() - 1; index >= 0; index--) {
                        result.get(index).onDismissed();
                    }
                    return;
                }
                case 1:
                    for (int index = result.size() - 1; index >= 0; index--) {
                        result.get(index).onShown();
                    }
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Observer base class with empty callbacks, so subclasses override only the event they need.
     */
    public static class DialogCallback {

        public void onDismissed(){

        }

        public void onShown(){

        }
    }

}
