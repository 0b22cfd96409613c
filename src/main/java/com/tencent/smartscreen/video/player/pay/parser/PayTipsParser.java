/*
 * Turns a player error, identified by its model and what codes, into a pay-tips builder. A
 * TipsSource supplies a list of ErrLimit rules, either from config or built from a pre-auth result
 * by buildPayTips. createPayTips scans that list through findMatchingTip and takes the first rule
 * whose model and what arrays both contain the error's codes. It then maps that rule's scenes
 * value onto a PayTipsScenes constant, and returns null wherever no rule applies.
 */
package com.tencent.smartscreen.video.player.pay.parser;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerErrorInfo;
import com.tencent.smartscreen.video.api.IKTPlayerKitService;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.config.item.VideoPayTipsConfig;
import com.tencent.smartscreen.video.player.pay.utils.IntArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class PayTipsParser {

    private final int model;
    private final int what;
    private TipsSource tipsSource;

    public PayTipsParser(KTPlayerErrorInfo info, TipsSource tipsSource) {
        this(info.model, info.what, tipsSource);
    }

    public PayTipsParser(int model, int what, TipsSource tipsSource) {
        this.model = model;
        this.what = what;
        this.tipsSource = tipsSource;
    }

    /**
     * Returns null only when tipsText, productId, message and subtitle are all null; otherwise it
     * always returns four rules in this fixed order, even if some text fields are null.
     */
    public static List<VideoPayTipsConfig.ErrLimit> buildPayTips(KTPreAuthResult preAuthResult) {
        if (preAuthResult.tipsText == null && preAuthResult.productId == null
                && preAuthResult.message == null && preAuthResult.subtitle == null) {
            return null;
        }
        List<VideoPayTipsConfig.ErrLimit> list = new ArrayList<>();
        VideoPayTipsConfig.ErrLimit errLimit1 = createTip(new int[]{50101, 50111, 50131, 50151},
                new int[]{1300096},
                preAuthResult.productId, preAuthResult.tipsText);
        errLimit1.payTips.pattern = preAuthResult.payText;
        errLimit1.payTips.scenes = 2;
        list.add(errLimit1);

        VideoPayTipsConfig.ErrLimit errLimit2 = createTip(new int[]{50101, 50111, 50131, 50151}, new int[]{1300091},
                preAuthResult.productId, preAuthResult.tipsText);
        errLimit2.payTips.pattern = preAuthResult.payText;
        errLimit2.payTips.scenes = 2;
        list.add(errLimit2);

        // Unlike the other three rules, this one takes its url from subtitle and its tips from
        // message, and uses scenes 1 instead of 2.
        VideoPayTipsConfig.ErrLimit errLimit3 = createTip(new int[]{50104}, new int[]{130025, 130030, 130045},
                preAuthResult.subtitle, preAuthResult.message);
        errLimit3.payTips.pattern = preAuthResult.payText;
        errLimit3.payTips.scenes = 1;
        list.add(errLimit3);
        VideoPayTipsConfig.ErrLimit errLimit4 = createTip(new int[]{50104}, new int[]{130091},
                preAuthResult.productId, preAuthResult.tipsText);
        errLimit4.payTips.pattern = preAuthResult.payText;
        errLimit4.payTips.scenes = 2;
        list.add(errLimit4);
        return list;
    }

    private static VideoPayTipsConfig.ErrLimit createTip(int[] model, int[] what, String url, String tips) {
        VideoPayTipsConfig.ErrLimit errLimit = new VideoPayTipsConfig.ErrLimit();
        errLimit.model = model;
        errLimit.what = what;
        errLimit.payTips = new VideoPayTipsConfig.PayTips();
        errLimit.payTips.tips = tips;
        errLimit.payTips.url = url;
        return errLimit;
    }

    /**
     * Both codes must appear in their arrays; a rule whose model or what array is null makes
     * indexOf throw.
     */
    private static boolean matchesTip(int model, int what, VideoPayTipsConfig.ErrLimit errLmt) {
        return IntArrayUtils.indexOf(errLmt.model, model) >= 0 &&
                IntArrayUtils.indexOf(errLmt.what, what) >= 0;
    }

    /**
     * The first match in list order wins, so earlier rules shadow later overlapping ones. With the
     * list from buildPayTips, model 50104 and what 130091 skip the first two rules (model absent)
     * and the third (what absent), and return the fourth rule's tips, which createPayTips turns
     * into scene DEF.
     */
    private VideoPayTipsConfig.PayTips findMatchingTip() {
        if (tipsSource == null) {
            return null;
        }
        List<VideoPayTipsConfig.ErrLimit> tips = tipsSource.getTips();
        if (tips == null || tips.isEmpty()) {
            return null;
        }
        for (VideoPayTipsConfig.ErrLimit errLimit : tips) {
            if (matchesTip(model, what, errLimit)) {
                return errLimit.payTips;
            }
        }
        return null;
    }

    public IKTPlayerKitService.PayAuthHandler.PayTipsBuilder createPayTips(String action) {
        VideoPayTipsConfig.PayTips tip = findMatchingTip();
        if (tip == null) {
            return null;
        }
        IKTPlayerKitService.PayAuthHandler.PayTipsBuilder builder =
                new IKTPlayerKitService.PayAuthHandler.PayTipsBuilder(tip.tips, tip.url, tip.pattern)
                        .setTipAction(action);
        // Scenes 1 maps to VIDEO, 2 maps to DEF, and any other value maps to UN_KNOW.
        switch (tip.scenes) {
            case 1:
                builder.setScenes(IKTPlayerKitService.PayTipsScenes.VIDEO);
                break;
            case 2:
                builder.setScenes(IKTPlayerKitService.PayTipsScenes.DEF);
                break;
            default:
                builder.setScenes(IKTPlayerKitService.PayTipsScenes.UN_KNOW);
                break;
        }
        return builder;
    }
}
