/*
 * Account interceptor that, when asked about an account status, opens BindAuthDialogActivity with
 * a message and the account info. It holds its context only through a weak reference, so it does
 * not keep that context alive. It launches from the top activity when one is known and falls back
 * to the stored context otherwise.
 */
package com.tencent.qqliveaudiobox.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.qqlive.audiobox.R;
import com.tencent.qqliveaudiobox.activity.BindAuthDialogActivity;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.api.IKTAccountInterceptor;
import com.tencent.smartscreen.video.api.KTAccountInfo;

import java.lang.ref.WeakReference;

public class BindAuthCallback implements IKTAccountInterceptor {
    private final WeakReference<Context> contextRef;

    public BindAuthCallback(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public boolean shouldHandleAccount(int status, KTAccountInfo accountInfo) {
        String content;
        // Status 4 picks the refresh wording; every other status gets the default bind text.
        if (status == 4) {
            content = AppContext.getContext().getResources().getString(R.string.refresh_text_bind_auth);
        } else {
            content = AppContext.getContext().getResources().getString(R.string.text_bind_auth);
        }

        Context context = contextRef.get();
        // Once the context has been collected, no dialog is shown and false is returned, so the
        // account is not claimed as handled.
        if (context == null) {
            return false;
        }

        Intent intent = new Intent(context, BindAuthDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("message", content);
        bundle.putParcelable("account", accountInfo);
        intent.putExtras(bundle);
        // NEW_TASK lets the launch succeed from a non-activity context in the fallback path.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity topActivity = ActivityListManager.getTopActivity();
        if (topActivity != null) {
            topActivity.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
        // True is returned whenever the dialog was started.
        return true;
    }
}
