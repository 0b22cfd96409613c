/*
 * Main-thread half of cache clearing: ClearCacheTask hands it the byte size measured before
 * clearing, and it reports that size and refreshes whichever screen started the clear. The task's
 * fragment or activity field decides both the message text and which refresh method is called.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.view.Gravity;

import com.tencent.qqlive.modules.baseinjector.BaseInjector;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.FormatUtils;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;

/**
 * This runs on the main thread after the cache is cleared. It shows the freed size as a 2-second
 * centred toast, closes the clearing dialog, then refreshes the cache row.
 */
class ClearCacheToastTask implements Runnable {

    final long size;
    final ClearCacheTask task;

    ClearCacheToastTask(ClearCacheTask task, long size) {
        this.task = task;
        this.size = size;
    }

    @Override
    public void run() {
        // A clear started from the fragment uses clear_result, and one started from the activity
        // uses clear_cache_done; both format the byte size with FormatUtils.
        ToastHelper.showCustomToast(new ToastHelper.ToastBuilder()
                .setContext(task.context)
                .setMessage(task.fragment != null
                        ? String.format(BaseInjector.getAppContext()
                                .getString(StringRes.clear_result), FormatUtils.formatFileSize(size))
                        : String.format(BaseInjector.getContext().getString(StringRes.clear_cache_done), FormatUtils.formatFileSize(size)))
                .setIcon(null)
                .setDuration(2000)
                .setGravity(Gravity.CENTER)
                .setRetain(true));
        DialogHelper.dismissCurrent();
        // Exactly one of fragment and activity is non-null, because each ClearCacheTask
        // constructor sets the other to null.
        if (task.fragment != null) {
            task.fragment.refreshClearCacheItem(task.context);
        } else {
            task.activity.updateCacheSizeItem(task.context);
        }
    }
}
