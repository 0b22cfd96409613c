/*
 * Pairs basic status with trial info; it is reached through PreAuthDataDTO under the key
 * car_trial_info.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class PreAuthDTO {
    @SerializedName("basic_info")
    public PreAuthBasicInfoDTO basicInfo;
    @SerializedName("trial_info")
    public PreAuthTrialInfo trialInfo;
}
