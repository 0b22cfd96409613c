package com.tencent.qqlivetv.base.config;

/**
 * 版本发布流程中涉及到的环境
 */
public enum ServerEnv {
    /**
     * 正式环境
     */
    RELEASE,

    /**
     * 灰度环境
     */
    PRE_RELEASE,

    /**
     * 内网环境(测试环境)
     */
    TEST,
}
