/*
 * Enum with two record types: normal and preparation.
 */
package com.tencent.smartscreen.video.api;

public enum KTDownloadParamBuilder$RecordType {
    RECORD_TYPE_ENUM_NORMAL,

    RECORD_TYPE_ENUM_PREPARATION
}
