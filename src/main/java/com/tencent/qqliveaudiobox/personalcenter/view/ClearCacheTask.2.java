package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.Context;

import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.FileUtils2;
import com.tencent.qqliveaudiobox.log.TvLog;

/**
 * Runs on an IO thread. It measures the cache size before clearing, so the toast reports the
 * amount freed. The toast task is posted 300 ms later.
 */
class ClearCacheTask implements Runnable{
    final PersonalSetFragment fragment;
    final Context context;

    ClearCacheTask(final PersonalSetFragment fragment, final Context context){
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void run() {
        long sizeBeforeClear = FileUtils2.getPathSize(FileUtils2.getAppCacheDir(context));
        FileUtils2.clearDir(FileUtils2.getAppCacheDir(context));
        TvLog.debug(PersonalSetFragment.TAG,
                "clear path is " + FileUtils2.getCacheDir() + " " + FileUtils2.getAdVideoDir());
        MainThreadUtils.postOnMainDelayed(new ClearCacheToastTask(this, sizeBeforeClear), 300L);

    }
}
