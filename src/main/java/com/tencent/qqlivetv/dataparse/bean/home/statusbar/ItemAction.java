/*
 * Gson model of a status bar item's action: a numeric action id and an argument object, from which
 * getActionUrl pulls the nested URL string.
 */
package com.tencent.qqlivetv.dataparse.bean.home.statusbar;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ItemAction {
    @SerializedName("actionId")
    private int mActionId;

    @SerializedName("actionArgs")
    private ItemActionArg mActionArgs;

    public ItemActionArg getActionArgs() {
        return mActionArgs;
    }

    public int getActionId() {
        return mActionId;
    }

    /**
     * Returns null when actionArgs or its actionurl object is missing.
     */
    public String getActionUrl() {
        if (mActionArgs != null && mActionArgs.actionurl != null) {
            return mActionArgs.actionurl.getStrVal();
        }
        return null;
    }
}
