/*
 * Result block of a response: DTORequest treats ret 0 as success, and costTime also accepts the
 * key cost_time.
 */
package com.tencent.qqlivetv.base.http.dto;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ResultDTO {
    public int code;
    public int ret;
    public String msg;
    @SerializedName(value = "costTime", alternate = "cost_time")
    public int costTime;
}
