/*
 * A WebLayout whose page URL comes from LoginChargeUtils.makeUrl with the fixed argument 150; the
 * constructor passes its arguments to WebLayout unchanged.
 */
package com.tencent.smartscreen.video.login;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.smartscreen.video.utils.LoginChargeUtils;
import com.tencent.smartscreen.video.web.WebLayout;

@SuppressLint("ViewConstructor")
public class LoginWebLayout extends WebLayout {

    public LoginWebLayout(Context context, int videoHashCode, int screenMode, int smallWidth) {
        super(context, videoHashCode, screenMode, smallWidth);
    }

    @Override
    public String getUrl() {
        return LoginChargeUtils.makeUrl(150);
    }
}
