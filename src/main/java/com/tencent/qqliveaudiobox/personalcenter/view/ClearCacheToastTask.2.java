package com.tencent.qqliveaudiobox.personalcenter.view;

import android.view.Gravity;

import com.tencent.qqlive.modules.baseinjector.BaseInjector;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.FormatUtils;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;

/**
 * Main-thread step after clearing: it shows the freed size as a 2-second centred toast, dismisses
 * the "正在清理" dialog, and then re-measures the cache row subtitle.
 */
class ClearCacheToastTask implements Runnable{

    final ClearCacheTask task;
    final long cacheSize;
    ClearCacheToastTask(final ClearCacheTask task, final long cacheSize){
        this.task = task;
        this.cacheSize = cacheSize;
    }

    @Override
    public void run() {
        ToastHelper.showCustomToast(new ToastHelper.ToastBuilder()
                .setContext(task.context)
                .setMessage(String.format(BaseInjector.getAppContext()
                        .getString(StringRes.clear_result), FormatUtils.formatFileSize(cacheSize)))
                .setIcon(null)
                .setDuration(2000)
                .setGravity(Gravity.CENTER)
                .setRetain(true));
        DialogHelper.dismissCurrent();
        task.fragment.refreshClearCacheItem(task.context);
    }
}
