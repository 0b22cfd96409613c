/*
 * Holds display data for one video: id, title, cover picture, duration as text, a history flag,
 * bottom tags, disabled functions and a free-form extension map. Its fields match
 * SingleVideoInfoDTO by role, but use lists where that class has an array and a map where it has
 * ExtendFieldDTO.
 */
package com.tencent.smartscreen.video.data.bo;

import java.util.ArrayList;
import java.util.HashMap;

public class SubVideoDataItem {
    /**
     * VID
     */
    public String vid;
    /**
     * 标题
     */
    public String title;
    /**
     * 封面URL
     */
    public String picUrl;
    /**
     * 时长
     */
    public String duration;
    /**
     * 是否记录播放历史
     */
    public boolean recordHistory;
    /**
     * 底部标签列表
     */
    public ArrayList<BottomTag> stBottomTags;
    /**
     * 禁止功能
     */
    public ArrayList<String> disabledFunctions;
    /**
     * 扩展字段
     */
    public HashMap<String, Object> extendField;
}
