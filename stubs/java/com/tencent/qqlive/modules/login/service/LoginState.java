/* Stand-in for the sign-in SDK's login state (a sign-in service, not rebuilt here): whether an
 * account is signed in, and which, as a parcel for the provider and the service's binder. */
package com.tencent.qqlive.modules.login.service;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginState implements Parcelable {
    public boolean isLogin;
    public String userId;

    public LoginState() {
    }

    protected LoginState(Parcel in) {
        isLogin = in.readInt() != 0;
        userId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isLogin ? 1 : 0);
        dest.writeString(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginState> CREATOR = new Creator<LoginState>() {
        @Override
        public LoginState createFromParcel(Parcel in) {
            return new LoginState(in);
        }

        @Override
        public LoginState[] newArray(int size) {
            return new LoginState[size];
        }
    };
}
