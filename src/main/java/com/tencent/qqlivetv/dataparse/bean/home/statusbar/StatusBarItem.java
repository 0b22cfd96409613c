/*
 * Gson model of one status bar item, pairing its display info from normal_info with its action
 * from the action key.
 */
package com.tencent.qqlivetv.dataparse.bean.home.statusbar;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class StatusBarItem {
    @SerializedName("action")
    private ItemAction action;

    @SerializedName("normal_info")
    private ItemNormalInfo normalInfo;

    public ItemAction getAction() {
        return action;
    }

    public ItemNormalInfo getNormalInfo() {
        return normalInfo;
    }

}
