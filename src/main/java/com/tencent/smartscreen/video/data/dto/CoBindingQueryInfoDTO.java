/*
 * One binding entry: JSON bind_vuserid lands in the field vuserid, and co_account lands in
 * coAccount.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class CoBindingQueryInfoDTO {
    @SerializedName("co_account")
    public String coAccount;
    @SerializedName("bind_vuserid")
    public String vuserid;
}
