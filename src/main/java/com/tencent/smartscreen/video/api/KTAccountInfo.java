/*
 * Holds one signed-in account: login type, video user id, access token, session, open and app ids,
 * avatar and nickname, VIP and expiry flags, and the login scene. SerializedName fixes the JSON
 * keys Gson uses, and toString relies on these to print the record as JSON. The same fields move
 * through a Parcel. writeToParcel writes them and readFromParcel reads them back in one fixed
 * order, with each boolean carried as an int of 1 or 0.
 */
package com.tencent.smartscreen.video.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.utils.JsonUtils;

@Keep
public class KTAccountInfo implements Parcelable {
    /**
     * Values for loginScenes: 0 for a login, 1 for a bind.
     */
    public static final int LOGIN_SCENES_LOGIN = 0;
    public static final int LOGIN_SCENES_BIND = 1;

    @SerializedName("loginType")
    public String loginType;

    @SerializedName("vUserId")
    public String vUserId; //视频userId

    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("vuSession")
    public String vuSession;

    @SerializedName("openId")
    public String openId;

    @SerializedName("appId")
    public String appId;

    @SerializedName("avatar")
    public String avatar; // 头像

    @SerializedName("nickname")
    public String nickname;// 昵称

    @SerializedName("isVip")
    public boolean isVip; // 是否是VIP

    @SerializedName("isExpired")
    public boolean isExpired;//session 是否过期或失效

    @SerializedName("loginScenes")
    public int loginScenes;

    public KTAccountInfo() {
    }

    public KTAccountInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping two reads would put one
     * field's string into another.
     */
    public void readFromParcel(Parcel in) {
        avatar = in.readString();
        nickname = in.readString();
        loginType = in.readString();
        accessToken = in.readString();
        vUserId = in.readString();
        vuSession = in.readString();
        openId = in.readString();
        appId = in.readString();
        // Any int other than 1 reads as false.
        isVip = in.readInt() == 1;
        isExpired = in.readInt() == 1;
        loginScenes = in.readInt();
    }

    @Override
    public String toString() {
        return JsonUtils.getGson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeString(loginType);
        dest.writeString(accessToken);
        dest.writeString(vUserId);
        dest.writeString(vuSession);
        dest.writeString(openId);
        dest.writeString(appId);
        dest.writeInt(isVip ? 1 : 0);
        dest.writeInt(isExpired ? 1 : 0);
        dest.writeInt(loginScenes);
    }

    /**
     * Lets Parcel rebuild an instance through the Parcel constructor, and size arrays for typed
     * lists.
     */
    public static final Creator<KTAccountInfo> CREATOR = new Creator<KTAccountInfo>() {
        @Override
        public KTAccountInfo createFromParcel(Parcel in) {
            return new KTAccountInfo(in);
        }

        @Override
        public KTAccountInfo[] newArray(int size) {
            return new KTAccountInfo[size];
        }
    };
}
