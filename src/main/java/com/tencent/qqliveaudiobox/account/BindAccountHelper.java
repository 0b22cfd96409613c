/*
 * Static holder that exposes a BindAccountCallback and logs its value on each read.
 */
package com.tencent.qqliveaudiobox.account;

import com.tencent.qqliveaudiobox.log.TvLog;

public class BindAccountHelper {

    private static BindAccountCallback sBindAccount;

    public static BindAccountCallback getBindAccount() {
        TvLog.info("BindAccountHelper", "IBindAccountAPI get sBindAccount =" + sBindAccount);
        return sBindAccount;
    }

}
