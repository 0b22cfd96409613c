/*
 * Client side of the provider's cursor path: it calls a named method in the provider that owns the
 * authority and returns the Bundle carried on the cursor's extras. It returns null on an empty
 * method name, a null cursor, missing extras or any exception, and the cursor is always closed
 * before returning.
 */
package com.tencent.smartscreen.video.provider;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.AppContext;

public class ProviderQueryHelper {
    public static Bundle queryMethod(String authority, String method, String selection) {
        if (TextUtils.isEmpty(method)){
            KTLog.e("KTVideoSDKProviderHelper", "[VideoRemote]queryMethodFromProvider fail, method is null");
            return null;
        }
        Uri methodUri = Uri.parse("content://" + authority + "/" + method);
        Cursor cursor = null;
        try {
            // The selection string is the method's only argument; projection, arguments and sort
            // order are unused.
            cursor = ContactsMonitor.query(AppContext.getContext().getContentResolver(), methodUri, null, selection, null, null);
            Bundle extras = null;
            if (cursor != null) {
                extras = cursor.getExtras();
            }
            // The extras are taken before the finally block closes the cursor.
            return extras;
        } catch (Exception e) {
            KTLog.printStackTrace(e);
        }finally {
            if (cursor!= null){
                try {
                    cursor.close();
                }catch (Exception e){
                    KTLog.printStackTrace(e);
                }
            }
        }
        return null;
    }
}
