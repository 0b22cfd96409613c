/*
 * Holds one account's binding authorization: the vuid it belongs to, plus the grant and expiry
 * times that AccountBindAuthManager sets in milliseconds from System.currentTimeMillis. The
 * SerializedName keys match the keys read back from storage.
 */
package com.tencent.smartscreen.video.account.auth;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AccountBindAuthData {
    @SerializedName("vuid")
    public String vuid;
    @SerializedName("authTime")
    public long authTime;
    @SerializedName("expiredTime")
    public long expiredTime;

    @Override
    public String toString() {
        return "AccountAuthData{" +
                "vuid=" + vuid +
                ", authTime=" + authTime +
                ", expiredTime=" + expiredTime +
                '}';
    }


}
