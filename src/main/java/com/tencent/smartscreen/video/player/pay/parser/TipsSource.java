/*
 * Common supplier of ErrLimit rules that PayTipsParser searches for a matching tip.
 */
package com.tencent.smartscreen.video.player.pay.parser;

import com.tencent.smartscreen.video.config.item.VideoPayTipsConfig;

import java.util.List;

public interface TipsSource {
    List<VideoPayTipsConfig.ErrLimit> getTips();
}
