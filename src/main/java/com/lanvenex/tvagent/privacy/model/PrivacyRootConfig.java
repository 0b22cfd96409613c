/*
 * Top-level wrapper that Gson fills from the JSON data array, bound by @AssetBinding to the
 * voice_new_privacy_config key so ConfigDataSource can return an instance by class. Its static
 * helper reads the user-agreement flag from that loaded config.
 */
package com.lanvenex.tvagent.privacy.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.annotation.AssetBinding;
import com.lanvenex.tvagent.config.ConfigDataSource;

import java.util.List;

/**
 * 隐私协议配置根节点
 */
@AssetBinding(key = "voice_new_privacy_config", loadMode = 1)
@Keep
public class PrivacyRootConfig {

    // 包含隐私配置数据的列表
    @SerializedName("data")
    private List<PrivacyData> data;

    /**
     * 用户协议标识
     */
    public static boolean isShowUserAgreement() {
        // Fetches the instance ConfigDataSource holds for this class; it may be null, which the
        // next check handles.
        PrivacyRootConfig config = ConfigDataSource.get(PrivacyRootConfig.class);
        // A null config, a null or empty list, or a null first record all yield false, so a
        // missing config hides the user agreement.
        if (config == null || config.getData() == null || config.getData().isEmpty()
                || config.getData().get(0) == null) {
            return false;
        }

        // Only the first record is read; further records in data have no effect on the flag.
        return config.getData().get(0).isShowUserAgreement();
    }

    /**
     * 获取包含隐私配置数据的列表。
     *
     * @return 包含隐私配置数据的列表
     */
    public List<PrivacyData> getData() {
        return data;
    }

    /**
     * 设置包含隐私配置数据的列表。
     *
     * @param data 包含隐私配置数据的列表
     */
    public void setData(List<PrivacyData> data) {
        this.data = data;
    }

    /**
     * 返回PrivacyRootConfig对象的字符串表示形式。
     *
     * @return 包含数据内容的字符串表示形式
     */
    @Override
    public String toString() {
        return "PrivacyRootConfig{" +
                "mData=" + data +
                '}';
    }
}
