/*
 * Wraps the judge_type string of network_connect_judge_config, loaded through getData.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;
import com.tencent.qqlivetv.base.config.ConfigDataSource;

@ConfigItem2(key = "network_connect_judge_config")
@Keep
public class NetworkConnectJudgeConfig {
    @SerializedName("judge_type")
    public String judgeType;

    /**
     * Returns whatever the config source yields with no null fallback, unlike
     * NetworkDiagnosisConfig.get; judgeType is null if the key is absent.
     */
    public static NetworkConnectJudgeConfig getData() {
        return ConfigDataSource.loadConfigDefault(NetworkConnectJudgeConfig.class);
    }

    public NetworkConnectJudgeConfig() {
    }
}
