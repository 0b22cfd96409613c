package com.lanvenex.tvagent.util.guid;

import android.content.Context;

public interface BeaconSdkInterface {

    void initBeaconSdk(Context context);

    /**
     * 异步获取QIMEI（支持超时，防止业务一直等待）
     * 1.如果QIMEI已获取到，立即回调；
     * 2.如果QIMEI未初始化，回调空QIMEI；
     * 3.如果QIMEI未获取到（初始化还在进行），等待获取到QIMEI之后再回调；
     * 4.如果超时后QIMEI未获取到，回调空QIMEI；
     *
     * @param callback  传入回调函数，用于接收QIMEI数据
     * @param timeoutMs 超时时间（单位：毫秒），超时后仍未获取到QIMEI，回调空字符串
     */
    void getQimeiAsync(QimeiCallback callback, long timeoutMs);

    /**
     * 同步获取QIMEI数据，也许返回空字符串
     *
     * @return 返回QIMEI数据，如果没有返回空字符串
     */
    String getQIMEI();

}
