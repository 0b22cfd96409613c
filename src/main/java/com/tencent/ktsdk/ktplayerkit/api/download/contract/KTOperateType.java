/*
 * Int-def annotation for the operation codes that onDownloadOperateFinish reports, numbered 1
 * through 7.
 */
package com.tencent.ktsdk.ktplayerkit.api.download.contract;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface KTOperateType {
    /**
     * Annotating an int with it documents intent only; the compiler still accepts any other int.
     */
    public static final int OFFLINE_OPERATE_START = 1;
    public static final int OFFLINE_OPERATE_STOP = 2;
    public static final int OFFLINE_OPERATE_REMOVED = 3;             // 离线下载系统移除asset
    public static final int OFFLINE_OPERATE_FINISHED = 4;
    public static final int OFFLINE_OPERATE_ADD = 5;
    public static final int SWITCH_VIDEO_STORAGE = 6;
    public static final int OFFLINE_LOAD_RECORD = 7;
}
