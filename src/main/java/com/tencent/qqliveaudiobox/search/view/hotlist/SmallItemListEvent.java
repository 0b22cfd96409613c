package com.tencent.qqliveaudiobox.search.view.hotlist;

import com.tencent.qqlivetv.dataparse.bean.search.SmallItem;

import java.util.List;

/**
 * Carries the hot list items now shown, or an empty list after a failed load.
 */
public class SmallItemListEvent {
    public List<SmallItem> items;

    public SmallItemListEvent(List<SmallItem> items) {
        this.items = items;
    }
}
