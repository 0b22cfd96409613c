/*
 * Keeps one shared watch-history manager. registerListener hands this instance to the history
 * service as its PlayerCallback, and when that service reports a change through onResult,
 * onChanged is posted to each registered Listener on the main thread. Listeners are held by the
 * ObserverList base class and read through snapshot() at notification time. filterByCoverType is a
 * stateless helper that picks the history entries of one cover type. registerListener must be
 * called before any change notice can arrive.
 */
package com.tencent.qqliveaudiobox.watchrecordimpl;

import android.text.TextUtils;

import com.tencent.qqlive.modules.baseinjector.struct.ObserverList;
import com.tencent.qqlive.modules.baseinjector.struct.SingletonHolder;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.PlayerCallback;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要用于观看历史的管理
 */
public class WatchRecordManager extends ObserverList<WatchRecordManager.Listener> implements PlayerCallback {

    /**
     * The holder returns the one WatchRecordManager that getInstance hands out, and create ignores
     * its params.
     */
    private static SingletonHolder<WatchRecordManager> instanceHolder = new SingletonHolder<WatchRecordManager>() {
        @Override
        protected WatchRecordManager create(Object... params) {
            return new WatchRecordManager();
        }
    };

    public static WatchRecordManager getInstance() {
        return instanceHolder.get();
    }

    /**
     * 为 true 时，在主线程通知所有监听者
     */
    @Override
    public void onResult(boolean changed) {
        // A false result means nothing changed, so no listener is called.
        if (changed) {
            for (final Listener listener : WatchRecordManager.getInstance().snapshot()) {
                // Each listener gets its own Runnable, so each one runs as a separate main-thread
                // task.
                MainThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChanged();
                    }
                });
            }
        }
    }

    /**
     * 根据类型来过滤历史记录
     */
    public List<KTHistoryInfo> filterByCoverType(List<KTHistoryInfo> historyList, String coverType) {
        // Input that isEmptyCollection treats as empty returns null, while a non-empty list with
        // no match returns an empty list, so callers must handle both.
        if (CommonUtils.isEmptyCollection(historyList)) {
            return null;
        }

        List<KTHistoryInfo> historyInfos = new ArrayList<>();
        for (KTHistoryInfo info : historyList) {
            // TextUtils.equals treats two nulls as equal, so a null coverType keeps the entries
            // whose coverType is also null.
            if (TextUtils.equals(info.coverType, coverType)) {
                historyInfos.add(info);
            }
        }

        return historyInfos;
    }

    /**
     * 注册回调，以接收观看记录的更改通知
     */
    public void registerListener(){
        // onResult is only called once this manager has been handed to the history service here.
        VideoServiceLocator.getHistoryService().registerCallback(this);
    }

    public interface Listener{

        void onChanged();
    }
}
