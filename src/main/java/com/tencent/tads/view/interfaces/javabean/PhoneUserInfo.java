package com.tencent.tads.view.interfaces.javabean;

import android.graphics.Bitmap;

/**
 * The phone user the host binds the TV to; handed from the host's bind answer back into its
 * push call.
 */
public class PhoneUserInfo {
    public String nick;
    public String avatar;
    public Bitmap loginTypeLogo;
}
