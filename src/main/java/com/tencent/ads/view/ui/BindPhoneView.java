package com.tencent.ads.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

/**
 * The countdown's phone-binding panel: offers to push the ad to the bound phone, and after a push
 * shows the label the host gives for it.
 */
class BindPhoneView extends TextView {
    final PhoneUserInfo phoneUserInfo;
    final AdCountDownView countDownView;

    BindPhoneView(Context context, PhoneUserInfo phoneUserInfo, AdCountDownView countDownView) {
        super(context);
        this.phoneUserInfo = phoneUserInfo;
        this.countDownView = countDownView;
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    /** Sizes the text for an ad of this width (1080-pixel design). */
    void updateSize(int width) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(width, 28));
    }

    void onPushSuccess(String button) {
        setText(button);
    }
}
