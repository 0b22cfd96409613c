/*
 * Lists four ways of judging whether the network is connected, each with a string value, and
 * converts a configuration string into one of them, falling back to NETWORK_INFO_CACHE.
 */
package com.tencent.qqlivetv.base.net;

import android.text.TextUtils;

public enum NetworkConnectedJudgeType {

    /**
     * NetworkInfo with Cache
     */
    NETWORK_INFO_CACHE("network_info_cache"),

    /**
     * NetworkInfo without Cache
     */
    NETWORK_INFO_NO_CACHE("network_info_no_cache"),

    /**
     * With capability of Internet
     */
    CAP_INTERNET("cap_internet"),

    /**
     * With capability of network validated
     */
    CAP_VALIDATED("cap_validated");



    public final String value;

    NetworkConnectedJudgeType(final String value) {
        this.value = value;
    }

    public static NetworkConnectedJudgeType fromValue(String dataSaveType) {

        if (TextUtils.isEmpty(dataSaveType)) {
            return NETWORK_INFO_CACHE;
        }

        // The aliases "new" and "old" are tried first. Otherwise the input must match a value
        // exactly, case included: "cap_internet" gives CAP_INTERNET, and anything unknown gives
        // NETWORK_INFO_CACHE.
        switch (dataSaveType) {

            case "new":
                return CAP_VALIDATED;
            case "old":
                return NETWORK_INFO_CACHE;
        }

        NetworkConnectedJudgeType[] types = NetworkConnectedJudgeType.values();
        for (NetworkConnectedJudgeType t : types) {

            if (t.value.equals(dataSaveType)) return t;
        }

        return NETWORK_INFO_CACHE;
    }
}
