/*
 * Stores the signed-in account as JSON, plus the last login's vuserid and guid, in the
 * "account_store_sp" LiteSharedPreferences file, which is opened on each call. The account is
 * written with AccountInfo.toString and read back with AccountInfo.parse.
 */
package com.tencent.smartscreen.video.account;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;

/**
 * Keeps the signed-in account (as JSON) and the last login's user and device in "account_store_sp".
 */
class AccountStorage {
    private static LiteSharedPreferences storage() {
        return LiteSharedPreferences.open("account_store_sp");
    }

    static AccountInfo loadAccount() {
        String json = storage().readString("account");
        // A missing or empty entry gives null rather than an empty account.
        return TextUtils.isEmpty(json) ? null : AccountInfo.parse(json);
    }

    static void saveAccount(AccountInfo account) {
        storage().writeString("account", account.toString());
    }

    static void recordLogin(String vuserId, String guid) {
        storage().writeString("last_login_vuserid", vuserId);
        storage().writeString("last_login_guid", guid);
    }

    static String lastLoginVuserId() {
        return storage().readString("last_login_vuserid");
    }

    static void clear() {
        // Only the account entry is removed; the last-login vuserid and guid stay in the file.
        storage().remove("account");
    }
}
