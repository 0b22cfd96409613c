/*
 * Classifies a definition label by its access tier and writes the matching switch into play
 * parameters. Labels resolve through VideoDef, whose configured or default tier decides whether a
 * definition counts as login or paid.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.def;

import com.tencent.ktsdk.ktplayerkit.mediaplayer.para.PlayParams;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

public final class PlayerDefinitionUtils {

    /**
     * 是否为付费清晰度
     * @param def 清晰度
     * @return 对应的清晰度是付费清晰度
     */
    public static boolean isPayDefinition(String def) {
        return DefLimit.PAY == resolveDefLimit(def);
    }

    /**
     * 是否为登录清晰度
     * @param def 清晰度
     * @return 对应的清晰度是登录清晰度
     */
    public static boolean isLoginDefinition(String def) {
        return DefLimit.LOGIN == resolveDefLimit(def);
    }

    private static DefLimit resolveDefLimit(String standard) {
        // "auto" and any label missing from VideoDef resolve to UNINIT, so they never count as
        // login or paid.
        if ("auto".equals(standard)) {
            return DefLimit.UNINIT;
        }
        VideoDef videoDef = VideoDef.fromLabel(standard);
        if (videoDef == null) {
            return DefLimit.UNINIT;
        }
        return videoDef.getLimit();
    }

    /**
     * 设置付费清晰度参数
     * @param autoDefClose  自适应关闭
     * @param definition    清晰度
     * @param isLive        直播
     * @param playParams    播放参数
     */
    public static void setDefPayParam(boolean autoDefClose, String definition, boolean isLive, PlayParams playParams) {
        // Each check resolves the tier on its own, so VideoDef reads the config data once per
        // check.
        boolean isPresetDef = PlayerDefinitionUtils.isPayDefinition(definition)
                || PlayerDefinitionUtils.isLoginDefinition(definition);
        // Forcing applies only to a login or paid definition while automatic definition is still
        // on. For example, "uhd" with autoDefClose false sets fhdswitch to "1" on demand and
        // defauto to "0" on live; a free definition gives "0" and "1".
        boolean isForceDef = isPresetDef && !autoDefClose;
        if (!isLive) {
            if (isForceDef) {
                playParams.putExtraParam("fhdswitch", "1");
            } else {
                playParams.putExtraParam("fhdswitch", "0");
            }
        } else {
            if (isForceDef) {
                playParams.putExtraParam("defauto", "0");
            } else {
                playParams.putExtraParam("defauto", "1");
            }
        }
        KTPlayerLog.i("KTPlayer-MP[PlayerDefinitionUtils]", "### setDefPayParam isForceDef: " + isForceDef + ", isLive: " + isLive + ", def: " + definition);
    }
}
