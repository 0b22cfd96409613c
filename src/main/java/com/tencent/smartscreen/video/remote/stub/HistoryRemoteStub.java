/*
 * Binder stub that serves history by delegating the count and paged queries to the HistoryApi
 * singleton and returning its results unchanged; it holds no state of its own.
 */
package com.tencent.smartscreen.video.remote.stub;

import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.remote.HistoryApi;
import com.tencent.smartscreen.video.remote.HistoryRemoteService;

import java.util.List;

public class HistoryRemoteStub extends HistoryRemoteService.Stub {
    @Override
    public int getCount() {
        return HistoryApi.getInstance().getCount();
    }

    @Override
    public List<KTHistoryInfo> getHistory(int page, int size) {
        return HistoryApi.getInstance().getHistory(page, size);
    }
}
