/*
 * Gson model of what a status bar item displays: text, a picture URL and a logo URL, each read
 * from its own JSON key and null when absent.
 */
package com.tencent.qqlivetv.dataparse.bean.home.statusbar;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ItemNormalInfo {
    @SerializedName("text")
    private String text;

    @SerializedName("pic_url")
    private String mPicUrl;

    @SerializedName("logo_url")
    private String mLogoUrl;

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getText() {
        return text;
    }
}
