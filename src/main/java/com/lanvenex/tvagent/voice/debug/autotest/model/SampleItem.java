/*
 * One voice test sample, read and written with Gson under its SerializedName keys. parseTxtFile
 * fills scenePage, name, text, changeAudio and the right service and operation. The shown parsers
 * never set the remaining fields, such as voiceId, result, exeResult and the it pair.
 * DailyUploadManager sends a list of these items as the datas array.
 */
package com.lanvenex.tvagent.voice.debug.autotest.model;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JsonUtils;

public class SampleItem {
    @SerializedName("name")
    public String name;//音频文件名；

    @SerializedName("path")
    public String path;//音频文件路径。

    @SerializedName("text")
    public String text;

    @SerializedName("scenePage")
    public String scenePage;//测试场景

    /**
     * In "far" text sets this is true on the first row and on every row whose name differs from
     * the previous one; in other text sets it stays false.
     */
    @SerializedName("changeAudio")
    public boolean changeAudio;//与上一条样本相比是否切换了音频；

    @SerializedName("rightService")
    public String rightService;

    @SerializedName("rightOperation")
    public String rightOperation;

    @SerializedName("time")
    public String time;

    @SerializedName("voiceId")
    public String voiceId;

    @SerializedName("result")
    public String result;

    @SerializedName("exeResult")
    public String exeResult;

    @SerializedName("exeResultMsg")
    public String exeResultMsg;

    @SerializedName("itService")
    public String itService;

    @SerializedName("itOperation")
    public String itOperation;

    @Override
    public String toString() {
        // Returns the item's Gson JSON, so logs show every field.
        return JsonUtils.getGson().toJson(this);
    }
}
