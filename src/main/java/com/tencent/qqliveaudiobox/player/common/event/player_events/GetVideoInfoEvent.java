/*
 * Holds either a detail-info request or a core-info result. The no-arg constructor keeps mType at
 * DETAIL_INFO with no wrapper, and the wrapper constructor sets CORE_INFO. Receivers check
 * isCoreInfo or isDetailInfo before reading the wrapper.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

import com.tencent.qqliveaudiobox.player.wrapper.NetVideoInfoWrapper;

// 获取视频信息
public class GetVideoInfoEvent {
    private NetVideoInfoWrapper mCoreNetVideoInfoWrapper;
    private int mType = EventType.DETAIL_INFO;

    public GetVideoInfoEvent() {
    }

    public NetVideoInfoWrapper getCoreNetVideoInfoWrapper() {
        return mCoreNetVideoInfoWrapper;
    }

    public boolean isCoreInfo() {
        return mType == EventType.CORE_INFO;
    }

    public boolean isDetailInfo() {
        return mType == EventType.DETAIL_INFO;
    }

    /**
     * Leaves mType untouched, so a detail event stays detail after a wrapper is set.
     */
    public void setCoreNetVideoInfoWrapper(NetVideoInfoWrapper coreNetVideoInfoWrapper) {
        mCoreNetVideoInfoWrapper = coreNetVideoInfoWrapper;
    }

    public GetVideoInfoEvent(NetVideoInfoWrapper coreNetVideoInfoWrapper) {
        mType = EventType.CORE_INFO;
        mCoreNetVideoInfoWrapper = coreNetVideoInfoWrapper;
    }

    public @interface EventType {
        int CORE_INFO = 1;
        int DETAIL_INFO = 2;
    }
}
