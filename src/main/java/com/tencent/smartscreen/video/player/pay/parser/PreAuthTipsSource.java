/*
 * Adapts a pre-auth result into a TipsSource by building its rules through
 * PayTipsParser.buildPayTips.
 */
package com.tencent.smartscreen.video.player.pay.parser;

import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.config.item.VideoPayTipsConfig;

import java.util.List;

public class PreAuthTipsSource implements TipsSource {
    private KTPreAuthResult preAuthResult;

    public PreAuthTipsSource(KTPreAuthResult preAuthResult) {
        this.preAuthResult = preAuthResult;
    }

    @Override
    public List<VideoPayTipsConfig.ErrLimit> getTips() {
        // Builds a fresh list on every call, and returns null when the result carries none of the
        // tip fields.
        return PayTipsParser.buildPayTips(preAuthResult);
    }
}
