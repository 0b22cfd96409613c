/*
 * Gson root of the status bar data; only the right_group object is mapped, giving the ItemGroup of
 * items.
 */
package com.tencent.qqlivetv.dataparse.bean.home.statusbar;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 状态栏数据
 */
@Keep
public class StatusBarData {
    @SerializedName("right_group")
    private ItemGroup mRightGroup;

    public ItemGroup getRightGroup() {
        return mRightGroup;
    }
}
