/*
 * Constant integer codes that name DRM schemes; -1 marks no DRM and the schemes count up from
 * zero.
 */
package com.tencent.thumbplayer.core.common;

/**
 * DRM类型
 */
public class TPDRMTypes {
    /**
     * Negative, so it never collides with a scheme code.
     */
    public static final int NONE         = -1;
    public static final int WIDEVINE     = 0;
    public static final int WIDEVINE_SW  = 1;
    public static final int CHINADRM     = 2;
    public static final int SELF_DRM_SW  = 3;
    public static final int CHINA_DRM_2_0     = 4;

}
