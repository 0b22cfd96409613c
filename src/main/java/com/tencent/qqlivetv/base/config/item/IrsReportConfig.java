/*
 * Gson-mapped open_flg integer switch for the irs_report_cfg key; an absent value leaves it 0.
 */
package com.tencent.qqlivetv.base.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;

@ConfigItem2(key = "irs_report_cfg")
@Keep
public class IrsReportConfig {

    /**
     * 开关
     */
    @SerializedName("open_flg")
    public int openFlg;
}
