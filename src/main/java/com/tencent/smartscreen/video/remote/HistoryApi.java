/*
 * Exposes the watch history through one shared instance, forwarding count and paged reads to
 * HistoryManagerHelper.
 */
package com.tencent.smartscreen.video.remote;

import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.history.HistoryManagerHelper;

import java.util.List;

public class HistoryApi {
    public static HistoryApi getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取历史记录的个数
     *
     * @return 历史记录个数
     */
    public int getCount() {
        return HistoryManagerHelper.getHistoryCount();
    }

    /**
     * 获取历史记录
     *
     * @param offset 历史记录偏移量
     * @param fetch  拉取历史记录个数
     * @return 历史记录
     */
    public List<KTHistoryInfo> getHistory(int offset, int fetch) {
        // Only the videos list of the fetched page is returned; offset and fetch pass through
        // unchanged.
        return HistoryManagerHelper.getHistoryPage(offset, fetch).videos;
    }

    private HistoryApi() {
    }

    private static final class Holder {
        private static final HistoryApi INSTANCE = new HistoryApi();
    }
}
