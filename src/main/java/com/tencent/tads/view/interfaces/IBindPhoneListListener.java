package com.tencent.tads.view.interfaces;

import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

/**
 * The host's answer to TadServiceHandler.requestBindPhone: 1 shows the bind-phone panel for the
 * user, 2 the plain push button.
 */
public interface IBindPhoneListListener {
    void onBindPhoneList(int type, PhoneUserInfo phoneUserInfo);
}
