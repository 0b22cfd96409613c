/* Stand-in for the Qimei device-identity SDK (a vendor SDK no registry serves): called members only. */
package com.tencent.ktsdk.qimei.sdk;

import android.content.Context;

import com.tencent.ktsdk.qimei.log.IObservableLog;

public interface IQimeiSDK {
    QimeiStrategy getStrategy();

    IQimeiSDK setLogAble(boolean able);

    IQimeiSDK setLogObserver(IObservableLog observer);

    IQimeiSDK addUserId(String key, String value);

    IQimeiSDK setChannelID(String channel);

    IQimeiSDK setAppVersion(String version);

    boolean init(Context context);

    Qimei getQimei();

    void getQimei(IAsyncQimeiListener listener);
}
