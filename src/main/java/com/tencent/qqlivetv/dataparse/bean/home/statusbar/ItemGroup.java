/*
 * Gson model for a group of status bar items read from the items array; the list is null when the
 * JSON lacks that key.
 */
package com.tencent.qqlivetv.dataparse.bean.home.statusbar;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ItemGroup {
    @SerializedName("items")
    private List<StatusBarItem> mItems;

    public List<StatusBarItem> getItems() {
        return mItems;
    }

    public void setItems(List<StatusBarItem> items) {
        mItems = items;
    }
}
