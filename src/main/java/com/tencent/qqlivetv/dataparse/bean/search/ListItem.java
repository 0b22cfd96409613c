package com.tencent.qqlivetv.dataparse.bean.search;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/** One hot list tab: its type and the lists under it. */
@Keep
public class ListItem implements Serializable {
    private String type;
    private List<SmallItem> items;

    public String getType() {
        return type;
    }

    public List<SmallItem> getItems() {
        return items;
    }
}
