/*
 * Wraps a binding query response. Because data is a JSON array, several bindings may come back, or
 * null if the key is absent.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoBindingQueryResultDTO {
    @SerializedName("result")
    public HttpResultDTO result;
    @SerializedName("data")
    public List<CoBindingQueryInfoDTO> bindingInfos;
}
