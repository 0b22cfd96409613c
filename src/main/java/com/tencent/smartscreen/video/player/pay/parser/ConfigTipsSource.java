/*
 * Supplies pay-tip rules straight from an already loaded VideoPayTipsConfig, so PayTipsParser can
 * match error codes against them.
 */
package com.tencent.smartscreen.video.player.pay.parser;

import com.tencent.smartscreen.video.config.item.VideoPayTipsConfig;

import java.util.List;

public class ConfigTipsSource implements TipsSource {
    private VideoPayTipsConfig config;
    private Integer code;

    public ConfigTipsSource(VideoPayTipsConfig config) {
        this(config, null);
    }

    public ConfigTipsSource(VideoPayTipsConfig config, Integer code) {
        this.config = config;
        this.code = code;
    }

    @Override
    public List<VideoPayTipsConfig.ErrLimit> getTips() {
        // Hands back the config's own list rather than a copy; config must be non-null or this
        // throws.
        return config.mErrLmt;
    }
}
