/*
 * Answers provider calls for account data, choosing the answer by instance name. The "vuid"
 * instance returns the current vuid string, and any other name returns the signed-in account
 * converted to a KTAccountInfo parcelable. One class serves both methods, so the name given to the
 * constructor decides what invoke returns.
 */
package com.tencent.smartscreen.video.provider.method;

import android.os.Bundle;

import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.annotation.MethodProvider;
import com.tencent.smartscreen.video.provider.ProviderMethod;
import com.tencent.smartscreen.video.utils.DataObjectConverter;

/**
 * Methods "get_account" and "vuid": the signed-in account (under "account") and its vuid (under
 * "vuid"), which AccountApi reads as the host's account.
 */
@MethodProvider
public class AccountMethodProvider implements ProviderMethod {
    private final String name;

    public AccountMethodProvider(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Bundle invoke(String selection, Bundle extras) {
        Bundle bundle = new Bundle();
        // selection and extras are ignored; only the name picks the branch.
        if ("vuid".equals(name)) {
            bundle.putString("vuid", AccountManager.getInstance().getVUserId());
        } else {
            bundle.putParcelable("account", DataObjectConverter.toKTAccountInfo(AccountManager.getInstance().getAccount()));
        }
        return bundle;
    }
}
