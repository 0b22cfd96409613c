/*
 * Access tiers for a video definition, mapped from the integer values used by DefControlConfig.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.def;

import com.tencent.ktsdk.ktplayerkit.base.config.obj.DefControlConfig;

import java.util.HashMap;
import java.util.Map;

public enum DefLimit {
    UNINIT,  //无需限制或未知
    FREE,    //免费
    LOGIN,   //登录可用
    PAY      //付费使用
    ;

    /**
     * Maps config values to tiers. fromValue turns any value not in this map into UNINIT, so
     * unknown codes are treated like unset ones.
     */
    static Map<Integer, DefLimit> LIMIT_MAP = new HashMap<>(4);
    static {
        LIMIT_MAP.put(DefControlConfig.DEF_CONTROL_VALUE_NO_INIT, UNINIT);
        LIMIT_MAP.put(DefControlConfig.DEF_CONTROL_VALUE_NONE, FREE);
        LIMIT_MAP.put(DefControlConfig.DEF_CONTROL_VALUE_LOGIN, LOGIN);
        LIMIT_MAP.put(DefControlConfig.DEF_CONTROL_VALUE_PAY, PAY);
    }

    /** 由整型值取限制类型*/
    public static DefLimit fromValue(int value) {
        DefLimit limit = LIMIT_MAP.get(value);
        return limit == null ? UNINIT : limit;
    }
}
