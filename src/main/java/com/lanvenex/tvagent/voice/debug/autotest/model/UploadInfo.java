/*
 * Base model holding an upload url and a batch number under the JSON keys url and batch_num;
 * toString returns its Gson JSON form.
 */
package com.lanvenex.tvagent.voice.debug.autotest.model;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JsonUtils;

public class UploadInfo {
    @SerializedName("url")
    public String url;
    @SerializedName("batch_num")
    public String batchNum;

    @Override
    public String toString() {
        return JsonUtils.getGson().toJson(this);
    }
}
