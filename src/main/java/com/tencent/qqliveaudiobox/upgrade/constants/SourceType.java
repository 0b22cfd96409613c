package com.tencent.qqliveaudiobox.upgrade.constants;

/**
 * 该枚举类定义 检测升级的不同触发时机
 */


public enum SourceType {
    /**
     * 当触发lifecycle时
     */
    LIFTCYCLE,
    /**
     * 当用户点击 关于我们的检测升级时
     */
    ABOUT,
    /**
     * 当从home界面启动时触发
     */
    HOME;

}
