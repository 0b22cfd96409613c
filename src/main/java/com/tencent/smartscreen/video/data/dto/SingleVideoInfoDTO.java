/*
 * One video's details read from JSON. Its fields match SubVideoDataItem by role but differ in
 * type.
 */
package com.tencent.smartscreen.video.data.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class SingleVideoInfoDTO {
    @SerializedName("vid")
    public String vid;
    @SerializedName("duration")
    public String duration;
    @SerializedName("title")
    public String title;
    @SerializedName("pic_url")
    public String picUrl;
    /**
     * An array here, but an ArrayList in SubVideoDataItem.
     */
    @SerializedName("disabled_functions")
    public String[] disabledFunctions;
    @SerializedName("recordHistory")
    public boolean recordHistory;
    @SerializedName("stBottomTags")
    public List<BottomTagDTO> stBottomTags;
    /**
     * A single typed value object here, while SubVideoDataItem keeps a free-form map.
     */
    @SerializedName("extend_field")
    public ExtendFieldDTO extendField;
    /**
     * Picture map kept alongside pic_url; its keys are not fixed by this class.
     */
    @SerializedName("pic")
    public Map<String, String> picMap;
}
