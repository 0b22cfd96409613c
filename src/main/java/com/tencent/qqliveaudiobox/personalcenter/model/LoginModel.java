package com.tencent.qqliveaudiobox.personalcenter.model;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

/**
 * The sign-in row's model; the row reads the account itself.
 */
public abstract class LoginModel extends ItemData<Object> {
    public LoginModel(Object data) {
        super(data);
    }
}
