/*
 * Holds a pushed config message: its type and category together with the Config payload it
 * carries.
 */
package com.tencent.smartscreen.video.push.wss.response;

import androidx.annotation.Keep;

import com.tencent.smartscreen.video.push.wss.entity.Config;

@Keep
public class ConfigsRes {
    public String type;
    public String category;

    public Config config;
}
