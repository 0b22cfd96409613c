/*
 * Lists the known definitions with their lowercase labels and default access tiers. getLimit takes
 * the tier from DefControlConfig when that holds a set value for the definition, and otherwise
 * uses the built-in default.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.def;

import com.tencent.ktsdk.ktplayerkit.base.config.obj.DefControlConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 清晰度定义
 */
public enum VideoDef {
    MSD("msd", DefLimit.FREE),//流畅
    SD("sd", DefLimit.FREE),//标清
    HD("hd", DefLimit.FREE),//高清
    SHD("shd", DefLimit.FREE),//超清
    FHD("fhd", DefLimit.LOGIN),//全高清
    UHD("uhd", DefLimit.PAY),//超高清
    DOLBY("dolby", DefLimit.PAY),//杜比
    HDR10("hdr10", DefLimit.PAY),//HDR
    IMAX("imax", DefLimit.PAY);//IMAX

    //默认的限制类型，有配置则以配置为准
    private final DefLimit defaultLimit;

    private String label;

    VideoDef(String key, DefLimit limit) {
        this.label = key;
        defaultLimit = limit;
    }

    /**根据清晰度字符串反解Type*/
    public static VideoDef fromLabel(String label) {
        // A linear, case-sensitive scan. A null or unknown label returns null.
        for (VideoDef u : VideoDef.values()) {
            if (u.label.equals(label)) {
                return u;
            }
        }
        return null;
    }

    public DefLimit getLimit() {
        DefLimit defLimit = resolveLimit(this);
        // A missing config and a value that maps to UNINIT both fall back to the default. For
        // example, FHD stays LOGIN unless the config sets another tier.
        if (defLimit == null || DefLimit.UNINIT == defLimit) {
            return defaultLimit;
        } else {
            return defLimit;
        }
    }

    private static DefLimit resolveLimit(VideoDef def) {
        DefControlConfig limit = DefControlConfig.getData();
        if (limit == null) {
            return null;
        }
        // The table is rebuilt on each call from the current getData result. MSD is given the
        // no-init value rather than a configured one.
        Map<VideoDef, Integer> map = new HashMap<>();
        map.put(VideoDef.MSD, DefControlConfig.DEF_CONTROL_VALUE_NO_INIT);
        map.put(VideoDef.SD, limit.sd);
        map.put(VideoDef.HD, limit.hd);
        map.put(VideoDef.SHD, limit.shd);
        map.put(VideoDef.FHD, limit.fhd);
        map.put(VideoDef.UHD, limit.uhd);
        map.put(VideoDef.DOLBY, limit.dolby);
        map.put(VideoDef.HDR10, limit.hdr10);
        map.put(VideoDef.IMAX, limit.imax);

        Integer i = map.get(def);
        if (i == null) {
            return null;
        }
        return DefLimit.fromValue(i);
    }
}
