/*
 * Host-supplied identity values: version name and code, ottFlag, and subModule and qua for a
 * Context. Also the playfrom and sdtfrom ids, guid, qqAppId, appKey, pt, channel, and whether the
 * ad countdown is disabled.
 */
package com.tencent.ktsdk.ktplayerkit.base.dependence;

import android.content.Context;

/*
 * 用于获取声明相关版本信息，不需要获取接口或者配置相关信息
 */
public interface ISdkConfig extends IBaseDependence{

    String versionName();

    int versionCode();

    int ottFlag();

    String subModule(Context context);

    String qua(Context context);

    String playPlayfromId();

    String onlineSdtfrom();

    String offLineSdtFrom();

    boolean isDisableAdCountdown();

    String guid();

    String qqAppId();

    String appKey();

    String getPt();

    String getChannel();

}
