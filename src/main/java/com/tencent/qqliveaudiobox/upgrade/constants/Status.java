/*
 * Lists the possible results of an upgrade check. Each constant carries a Chinese description that
 * is fixed when the constant is built.
 */
package com.tencent.qqliveaudiobox.upgrade.constants;

/**
 * 该枚举定义检测升级的状态
 */
public enum Status {
    /**
     * lifecycler 已经发送过请求
     */
    LIFECYCLER_HAS_SEND_REQUEST("lifecycler已经发送过请求"),
    /**
     * 当数据解析失败
     */
    PARSE_FAIL("数据解析失败"),
    /**
     * 请求失败
     */
    REQUEST_FAIL("请求失败"),
    /**
     * 界面在后台
     */
    BACKGROUND("界面在后台"),
    /**
     *  没有新版本
     */
    NON_NEWVERSION("没有新版本"),
    /**
     * 展示弹窗
     */
    SHOWDIALOG("展示弹窗");

    private String label ; // Status 状态的中文解释

    /**
     * Enum constructors run once per constant, in declaration order.
     */
    Status(String label) {
        this.label = label;
    }
}
