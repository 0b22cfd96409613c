/*
 * Gson model holding only the actionurl object of an action's arguments.
 */
package com.tencent.qqlivetv.dataparse.bean.home.statusbar;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
class ItemActionArg {
    @SerializedName("actionurl")
    public ItemActionUrl actionurl;
}
