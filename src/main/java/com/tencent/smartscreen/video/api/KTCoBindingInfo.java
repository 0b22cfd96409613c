/*
 * Carries a shared-login outcome: the logged-in vuid and co-account id, the vuid and co-account
 * that started the binding, and an error code that starts at 0. It passes through a Parcel as four
 * strings, then one int, in a fixed order. withErrorCode builds an instance that holds only an
 * error.
 */
package com.tencent.smartscreen.video.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 共享登录信息
 */
public class KTCoBindingInfo implements Parcelable {

    //登录状态Session
    public String loginVuid;
    //共享登录CoAccountId
    public String coAccountId;
    //发起共享登录的CoAccountId
    public String bindingCoAccount;
    //发起共享登录Session
    public String bindingVuid;
    //错误码
    public int errorCode = 0;

    public KTCoBindingInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes; changing one side alone would shift every
     * later field.
     */
    protected KTCoBindingInfo(Parcel in) {
        loginVuid = in.readString();
        coAccountId = in.readString();
        bindingCoAccount = in.readString();
        bindingVuid = in.readString();
        errorCode = in.readInt();
    }

    /**
     * Sets only errorCode; for example withErrorCode(-1) yields errorCode -1 with all four strings
     * null.
     */
    public static KTCoBindingInfo withErrorCode(int errorCode) {
        KTCoBindingInfo info = new KTCoBindingInfo();
        info.errorCode = errorCode;
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.loginVuid);
        dest.writeString(this.coAccountId);
        dest.writeString(this.bindingCoAccount);
        dest.writeString(this.bindingVuid);
        dest.writeInt(this.errorCode);
    }

    public static final Creator<KTCoBindingInfo> CREATOR = new Creator<KTCoBindingInfo>() {
        @Override
        public KTCoBindingInfo createFromParcel(Parcel in) {
            return new KTCoBindingInfo(in);
        }

        @Override
        public KTCoBindingInfo[] newArray(int size) {
            return new KTCoBindingInfo[size];
        }
    };

    @Override
    public String toString() {
        // Null strings print as null inside the quotes.
        return "KTCoBindingInfo{" +
                " loginVuid='" + loginVuid + '\'' +
                ", coAccountId='" + coAccountId + '\'' +
                ", bindingCoAccount='" + bindingCoAccount + '\'' +
                ", bindingVuid='" + bindingVuid + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
