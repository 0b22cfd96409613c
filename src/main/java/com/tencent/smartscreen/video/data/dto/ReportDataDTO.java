/*
 * Report fields nested in history entries. All are stored as strings, even pull_time and item_idx,
 * so any numeric use needs parsing.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class ReportDataDTO {
    @SerializedName("pull_time")
    public String pullTime;
    @SerializedName("item_idx")
    public String itemIdx;
    /**
     * Snake_case JSON keys map to camelCase fields, for example mod_id_tv to modIdTv and mod_type
     * to modType.
     */
    @SerializedName("mod_title")
    public String modTitle;
    @SerializedName("cid")
    public String cid;
    @SerializedName("subscript")
    public String subscript;
    @SerializedName("mod_id_tv")
    public String modIdTv;
    @SerializedName("eid")
    public String eid;
    @SerializedName("vid")
    public String vid;
    @SerializedName("mod_type")
    public String modType;
}
