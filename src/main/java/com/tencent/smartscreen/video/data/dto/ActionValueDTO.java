/*
 * Holds a value in four typed slots (int, boolean, string and float) beside a numeric valueType.
 * Gson leaves any absent slot at 0, false or null.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

public class ActionValueDTO {
    @SerializedName("intVal")
    public int intVal;
    @SerializedName("boolVal")
    public boolean boolVal;
    @SerializedName("strVal")
    public String strVal;
    @SerializedName("floatVal")
    public float floatVal;
    @SerializedName("valueType")
    public int valueType;
    @SerializedName("client_reserved")
    public boolean clientReserved;
}
