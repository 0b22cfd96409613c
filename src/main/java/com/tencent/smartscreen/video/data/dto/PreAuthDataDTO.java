/*
 * Holds the PreAuthDTO found under the JSON key car_trial_info.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class PreAuthDataDTO {
    @SerializedName("car_trial_info")
    public PreAuthDTO carTrialInfo;
}
