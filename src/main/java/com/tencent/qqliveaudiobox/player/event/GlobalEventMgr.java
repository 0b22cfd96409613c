/*
 * Collects event managers and releases each one in insertion order. The list is not cleared, so a
 * second release repeats every call.
 */
package com.tencent.qqliveaudiobox.player.event;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一持有并释放多个eventMgr
 */
public final class GlobalEventMgr {

    private List<BaseEventMgr> mEventMgrs = new ArrayList<>();

    public void addEventMgr(BaseEventMgr eventMgr) {
        mEventMgrs.add(eventMgr);
    }

    public void release() {
        for (BaseEventMgr eventMgr : mEventMgrs) {
            eventMgr.release();
        }
    }
}
