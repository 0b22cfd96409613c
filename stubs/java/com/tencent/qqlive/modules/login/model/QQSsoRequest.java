/* Stand-in for the sign-in SDK's QQ SSO request (a sign-in service, not rebuilt here): the
 * parcel a caller hands the login provider, carrying the SSO result's open id and token. */
package com.tencent.qqlive.modules.login.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QQSsoRequest implements Parcelable {
    public String openId;
    public String accessToken;

    public QQSsoRequest() {
    }

    protected QQSsoRequest(Parcel in) {
        openId = in.readString();
        accessToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openId);
        dest.writeString(accessToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QQSsoRequest> CREATOR = new Creator<QQSsoRequest>() {
        @Override
        public QQSsoRequest createFromParcel(Parcel in) {
            return new QQSsoRequest(in);
        }

        @Override
        public QQSsoRequest[] newArray(int size) {
            return new QQSsoRequest[size];
        }
    };
}
