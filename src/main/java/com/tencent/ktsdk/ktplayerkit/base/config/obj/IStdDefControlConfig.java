/*
 * Interface that returns a control value for each definition level, one getter per level. The
 * DEF_CONTROL_VALUE constants declared here give those values their meaning.
 */
package com.tencent.ktsdk.ktplayerkit.base.config.obj;

public interface IStdDefControlConfig {
    /**
     * 不需要登录
     */
    int DEF_CONTROL_VALUE_NONE = 0;

    /**
     * 需要登录
     */
    int DEF_CONTROL_VALUE_LOGIN = 1;


    /**
     * 需要付费
     */
    int DEF_CONTROL_VALUE_PAY = 2;

    /**
     * 值定义:
     * -1 服务端没有下发
     */
    int DEF_CONTROL_VALUE_NO_INIT = -1;

    /**
     * 标清的控制值
     */
    int sd();

    /**
     * 超清的控制值
     */
    int shd();

    /**
     * 高清的控制值
     */
    int hd();


    /**
     * UHD的控制值
     */
    int uhd();


    /**
     * 杜比的控制值
     */
    int dolby();

    /**
     * IMAX的控制值
     */
    int imax();



    /**
     * HDR10的控制值
     */
    int hdr10();

    /**
     * FHD的控制值
     */
    int fhd();
}
