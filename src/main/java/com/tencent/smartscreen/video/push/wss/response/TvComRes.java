/*
 * Holds a TV command reply: its type and category plus the Result it reports.
 */
package com.tencent.smartscreen.video.push.wss.response;

import androidx.annotation.Keep;

import com.tencent.smartscreen.video.push.wss.entity.Result;

@Keep
public class TvComRes {
    public String type;
    public String category;

    public Result result;
}
