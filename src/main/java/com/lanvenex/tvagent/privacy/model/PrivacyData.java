/*
 * Holds one privacy-agreement configuration record that Gson fills from JSON: each field is bound
 * to a snake_case key through @SerializedName, so Java field names can change but the key strings
 * must match the payload. @Keep stops code shrinking from stripping or renaming the class, which
 * this reflective mapping depends on. The record carries two levels of summary title and text, a
 * dialog text, a version and license string, a user-agreement flag and a list of
 * PrivacyEntryConfig entries. Each of these is exposed through a plain getter, and all except the
 * flag also have a setter.
 */
package com.lanvenex.tvagent.privacy.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 实体类：PrivacyData
 * <p>
 * 描述：隐私协议配置项。
 * <p>
 * 该实体类封装了隐私协议的相关配置信息，包括协议内容、版本号、摘要等。
 */
@Keep
public class PrivacyData {

    // 用户协议标识
    @SerializedName("is_show_user_agreement")
    private boolean isShowUserAgreement;
    // 版权声明
    @SerializedName("license")
    private String license;

    // 版本号
    @SerializedName("version")
    private String version;

    // 一级页面摘要标题
    @SerializedName("summary_title")
    private String summaryTitle;

    // 一级页面摘要内容
    @SerializedName("summary_text")
    private String summaryText;

    // 二级页面摘要标题
    @SerializedName("second_summary_title")
    private String secondSummaryTitle;

    // 二级页面摘要内容
    @SerializedName("second_summary_text")
    private String secondSummaryText;

    // 二级弹窗文案
    @SerializedName("second_windows_text")
    private String secondWindowsText;

    // 隐私协议条目列表
    @SerializedName("privacy_agreements")
    private ArrayList<PrivacyEntryConfig> privacyAgreements;

    /**
     * 获取版权声明。
     *
     * @return 版权声明内容，若未设置则返回null。
     */
    public String getLicense() {
        // Returns whatever Gson stored; a payload without the license key leaves this null, so
        // callers must check before display.
        return license;
    }

    /**
     * 获取隐私协议条目列表。
     *
     * @return 隐私协议条目列表，若未设置则返回null。
     */
    public ArrayList<PrivacyEntryConfig> getPrivacyAgreements() {
        // Returns the stored list itself, not a copy, so a change a caller makes to it is seen by
        // every other holder of this object; null when the payload had no privacy_agreements key.
        return privacyAgreements;
    }

    /**
     * 获取二级弹窗摘要内容。
     *
     * @return 二级弹窗摘要内容，若未设置则返回null。
     */
    public String getSecondSummaryText() {
        return secondSummaryText;
    }

    /**
     * 获取二级弹窗摘要标题。
     *
     * @return 二级弹窗摘要标题，若未设置则返回null。
     */
    public String getSecondSummaryTitle() {
        return secondSummaryTitle;
    }

    /**
     * 获取二级弹窗提示文案。
     *
     * @return 二级弹窗提示文案，若未设置则返回null。
     */
    public String getSecondWindowsText() {
        return secondWindowsText;
    }

    /**
     * 获取主面板摘要内容。
     *
     * @return 主面板摘要内容，若未设置则返回null。
     */
    public String getSummaryText() {
        return summaryText;
    }

    /**
     * 获取主面板摘要标题。
     *
     * @return 主面板摘要标题，若未设置则返回null。
     */
    public String getSummaryTitle() {
        return summaryTitle;
    }

    /**
     * 获取协议版本号。
     *
     * @return 协议版本号，若未设置则返回null。
     */
    public String getVersion() {
        // The version is kept as the raw string from the payload; no parsing or comparison happens
        // here.
        return version;
    }

    /**
     * 获取用户协议标识。
     *
     * @return 用户协议标识，true表示显示，false表示不显示。
     */
    public boolean isShowUserAgreement() {
        // A primitive boolean, so a payload without is_show_user_agreement reads as false rather
        // than null.
        return isShowUserAgreement;
    }

    /**
     * 设置版权声明。
     *
     * @param license 版权声明内容。
     */
    public void setLicense(String license) {
        this.license = license;
    }

    /**
     * 设置隐私协议条目列表。
     *
     * @param privacyAgreements 隐私协议条目列表。
     */
    public void setPrivacyAgreements(ArrayList<PrivacyEntryConfig> privacyAgreements) {
        // Stores the given reference as is, so a later change to that list shows up here too.
        this.privacyAgreements = privacyAgreements;
    }

    /**
     * 设置二级弹窗摘要内容。
     *
     * @param secondSummaryText 二级弹窗摘要内容。
     */
    public void setSecondSummaryText(String secondSummaryText) {
        this.secondSummaryText = secondSummaryText;
    }

    /**
     * 设置二级弹窗摘要标题。
     *
     * @param secondSummaryTitle 二级弹窗摘要标题。
     */
    public void setSecondSummaryTitle(String secondSummaryTitle) {
        this.secondSummaryTitle = secondSummaryTitle;
    }

    /**
     * 设置二级弹窗提示文案。
     *
     * @param secondWindowsText 二级弹窗提示文案。
     */
    public void setSecondWindowsText(String secondWindowsText) {
        this.secondWindowsText = secondWindowsText;
    }

    /**
     * 设置主面板摘要内容。
     *
     * @param summaryText 主面板摘要内容。
     */
    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    /**
     * 设置主面板摘要标题。
     *
     * @param summaryTitle 主面板摘要标题。
     */
    public void setSummaryTitle(String summaryTitle) {
        this.summaryTitle = summaryTitle;
    }

    /**
     * 设置协议版本号。
     *
     * @param version 协议版本号。
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 重写toString方法，返回PrivacyData对象的字符串表示。
     *
     * @return 包含PrivacyData信息的字符串。
     */
    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, so a null field prints as 'null' and
        // cannot be told from the literal text null. The list is printed through
        // ArrayList.toString, which calls PrivacyEntryConfig.toString for each item.
        return "PrivacyData{" +
                "mLicense='" + license + '\'' +
                ", mVersion='" + version + '\'' +
                ", mSummaryTitle='" + summaryTitle + '\'' +
                ", mSummaryText='" + summaryText + '\'' +
                ", mSecondSummaryTitle='" + secondSummaryTitle + '\'' +
                ", mSecondSummaryText='" + secondSummaryText + '\'' +
                ", mSecondWindowsText='" + secondWindowsText + '\'' +
                ", mPrivacyAgreements=" + privacyAgreements +
                '}';
    }
}
