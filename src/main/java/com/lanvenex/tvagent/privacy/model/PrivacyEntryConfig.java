/*
 * Pairs one privacy agreement's title with its URL, both filled by Gson from the
 * privacy_agreement_title and privacy_agreement_url keys and listed inside PrivacyData; @Keep
 * keeps the class and field names intact for that reflective mapping.
 */
package com.lanvenex.tvagent.privacy.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 表示隐私协议配置云控实体类。
 * <p>
 * 该实体类用于存储隐私协议的相关配置信息，包括协议标题和URL地址。
 */
@Keep
public class PrivacyEntryConfig {

    /**
     * 隐私协议标题。
     */
    @SerializedName("privacy_agreement_title")
    public String privacyAgreementTitle;

    /**
     * 隐私协议URL地址。
     */
    @SerializedName("privacy_agreement_url")
    public String privacyAgreementUrl;

    /**
     * 获取隐私协议标题。
     *
     * @return 隐私协议标题，若未设置则返回null。
     */
    public String getPrivacyAgreementTitle() {
        // The fields are also public, so this getter and direct field access read the same value;
        // both are null if the key was missing.
        return privacyAgreementTitle;
    }

    /**
     * 获取隐私协议URL地址。
     *
     * @return 隐私协议URL地址，若未设置则返回null。
     */
    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    /**
     * 设置隐私协议标题。
     *
     * @param privacyAgreementTitle 隐私协议标题。
     */
    public void setPrivacyAgreementTitle(String privacyAgreementTitle) {
        this.privacyAgreementTitle = privacyAgreementTitle;
    }

    /**
     * 设置隐私协议URL地址。
     *
     * @param privacyAgreementUrl 隐私协议URL地址。
     */
    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    /**
     * 重写toString方法，返回PrivacyEntryConfig对象的字符串表示。
     *
     * @return 包含隐私协议配置信息的字符串。
     */
    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a missing title or URL prints as 'null';
        // PrivacyData.toString embeds this output for each list item.
        return "PrivacyEntryConfig{" +
                "mPrivacyAgreementTitle='" + privacyAgreementTitle + '\'' +
                ", mPrivacyAgreementUrl='" + privacyAgreementUrl + '\'' +
                '}';
    }
}
