/*
 * Payment prompt texts and links for trial playback, each a string.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class PreAuthTrialInfo {
    @SerializedName("audio_pay_title")
    public String audioPayTitle;
    /**
     * Several fields are renamed from their keys: qr_text to qrCodeTips, pay_url to videoPayUrl,
     * and minipay_url to miniPayUrl.
     */
    @SerializedName("qr_text")
    public String qrCodeTips;
    @SerializedName("pay_url")
    public String videoPayUrl;
    @SerializedName("audio_track_pay_url")
    public String audioTrackPayUrl;
    @SerializedName("pattern")
    public String pattern;
    @SerializedName("definition_pay_title")
    public String definitionPayTitle;
    @SerializedName("audio_pay_url")
    public String audioPayUrl;
    @SerializedName("minipay_url")
    public String miniPayUrl;
    /**
     * The key qr_scan_title lands in videoPayTitle, not in a field named for the QR code.
     */
    @SerializedName("qr_scan_title")
    public String videoPayTitle;
    @SerializedName("definition_pay_url")
    public String definitionPayUrl;
    @SerializedName("audio_track_pay_title")
    public String audioTrackPayTitle;
}
