/*
 * Gives the whole process one DetailDataNotifier, where listeners register for episode-list loads
 * and resets. Each notify call captures its arguments and posts a Runnable to the main thread.
 * That Runnable walks the list from snapshot() in reverse, so the last entry of that list is
 * called first.
 */
package com.tencent.qqliveaudiobox.videodetail.data;

import com.tencent.qqlive.modules.baseinjector.struct.ObserverList;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlivetv.dataparse.bean.Paging;
import com.tencent.qqlivetv.dataparse.bean.VideoData;

import java.util.List;

/**
 * 综合信息管道
 */
public class DetailDataHub {
    public static final DetailDataNotifier getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class DetailDataNotifier extends ObserverList<DetailDataListener> {
        /**
         * Listeners get the same videoList and paging objects passed in here, and those objects
         * are only read when the main thread runs the task, so changes made to them in between are
         * seen.
         */
        public void notifyDataLoaded(final String requestId, final int startIndex, final List<VideoData> videoList, final Paging paging) {
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    List<DetailDataListener> observers = snapshot();
                    for (int i = observers.size() - 1; i >= 0; i--) {
                        observers.get(i).onDataLoaded(requestId, startIndex, videoList, paging);
                    }
                }
            });
        }

        public void notifyDataReset() {
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    List<DetailDataListener> observers = snapshot();
                    for (int i = observers.size() - 1; i >= 0; i--) {
                        observers.get(i).onDataReset();
                    }
                }
            });
        }
    }

    public interface DetailDataListener {
        /**
         * 数据加载完成回调
         * @param requestId 请求ID
         * @param startIndex 起始位置
         * @param videoList 视频列表
         * @param paging 分页信息
         */
        void onDataLoaded(String requestId, int startIndex, List<VideoData> videoList, Paging paging);

        /**
         * 数据重置时回调
         */
        void onDataReset();
    }

    /**
     * The JVM builds INSTANCE when getInstance first touches this holder class, and class
     * initialization runs once, so every caller gets the same notifier.
     */
    private static class SingletonHolder {
        public static final DetailDataNotifier INSTANCE = new DetailDataNotifier();
    }
}
