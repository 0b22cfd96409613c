/*
 * Gson model wrapping a single string, the strVal field of an action URL object.
 */
package com.tencent.qqlivetv.dataparse.bean.home.statusbar;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
class ItemActionUrl {
    @SerializedName("strVal")
    private String strVal;

    public String getStrVal() {
        return strVal;
    }
}
