// Stand-in for the DT report SDK (com.tencent.qqlive.module.videoreport), which is not served: the public parameters the app provides for every report.
package com.tencent.qqlive.module.videoreport.dtreport.api;

public interface IDTParamProvider {
    String getCallFrom();

    String getAdCode();

    String getSIMType();

    String getActiveInfo();

    String getCallScheme();

    String getGuid();

    boolean isColdStart();

    int getStartType();

    String getOaid();

    String getAccountID();

    String getTid();

    String getFactoryChannelId();

    String getOmgbzid();

    String getMainLogin();

    String getModifyChannelId();

    String getQQ();

    String getWxOpenID();

    String getQQOpenID();

    String getWbOpenID();

    String getWxUnionID();
}
