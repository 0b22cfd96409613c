package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.Context;

import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.FileUtils2;
import com.tencent.qqliveaudiobox.log.TvLog;

/**
 * This runs on the IO pool. It keeps a reference to the activity (or the settings fragment) until
 * the toast task runs. It measures the cache size before clearing, so the toast reports the amount
 * freed. The toast task is posted 300 ms later.
 */
class ClearCacheTask implements Runnable {

    final PersonalCenterSecondaryActivity activity;
    final PersonalSetFragment fragment;
    final Context context;

    ClearCacheTask(PersonalCenterSecondaryActivity activity, Context context) {
        this.activity = activity;
        this.fragment = null;
        this.context = context;
    }

    ClearCacheTask(final PersonalSetFragment fragment, final Context context){
        this.activity = null;
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void run() {
        // The size is measured before clearing so the toast can report how much was removed.
        long size = FileUtils2.getPathSize(FileUtils2.getAppCacheDir(context));
        FileUtils2.clearDir(FileUtils2.getAppCacheDir(context));
        TvLog.debug(fragment != null ? PersonalSetFragment.TAG : "PersonalCenterSecondaryActivity",
                "clear path is " + FileUtils2.getCacheDir() + " " + FileUtils2.getAdVideoDir());
        // The result is posted 300 ms later on the main thread.
        MainThreadUtils.postOnMainDelayed(new ClearCacheToastTask(this, size), 300);
    }
}
