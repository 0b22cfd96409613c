/*
 * Int-def annotation for the download type codes carried by onDownloadProgress's videoType.
 */
package com.tencent.ktsdk.ktplayerkit.api.download.contract;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface KTDownloadType {

    /**
     * The codes are not contiguous: they run 1 to 4 and then jump to 9.
     */
    public static final int TYPE_MP4 = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_MP4_5MIN = 3;
    public static final int TYPE_MP4_20MIN = 4;
    public static final int TYPE_GAME_FILE_DOWNLOAD = 9;
}
