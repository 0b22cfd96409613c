/*
 * Gson-mapped response carrying a result object and the "wsids" JSON array as strings.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class WSIDListDTO {
    @SerializedName("result")
    public HttpResultDTO result;
    @SerializedName("wsids")
    public String[] wsidList;
}
