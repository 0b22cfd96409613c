/*
 * Read-only view of one download record: identity (vid, format, ids), sizes and durations, state
 * and error codes, storage paths and display names. The constants are the error codes a record can
 * carry. They fall into two groups: small SCR_ codes and five-digit SRC_ codes.
 */
package com.tencent.qqlive.modules.vb.offlinedownload.export;

public interface IVBDownloadRecord {

    /**
     * SCR_ codes run from 0 (no error) to 100 (unknown). The values 9 and 13 are not assigned.
     */
    int SCR_NO_ERROR    = 0;
    int SCR_ACCESS_STORAGE_FAILED    = 1;
    int SCR_STORAGE_FULL    = 2;
    int SCR_NETWORK_FORBIDDEN    = 3;
    int SCR_NETWORK_BAD    = 4;
    int SCR_URL_ERR    = 5;
    int SCR_IP_FORBIDDEN    = 6;
    int SCR_APP_EXIST    = 7;
    int SCR_OUT_OF_MEMORY    = 8;
    int SCR_UPDATE_FAILED    = 10;
    int SCR_UPDATE_DBERROR    = 11;
    int SCR_COPYRIGHT_LIMIT    = 12;
    int SCR_ISCHARGE_LIMIT    = 14;
    int SCR_FILE_NOT_FOUND    = 15;
    int SCR_UNKNOWN    = 100;
    /**
     * The SRC_ codes lie between 21248 and 21284 and are not in ascending order: SRC_NULL_MCS
     * (21276) follows SRC_NETWORK_UNAVAILABLE (21281).
     */
    int SRC_GET_NULL_RECORD    = 21248;
    int SRC_NO_KEY    = 21254;
    int SRC_FORMATID_FAIL    = 21255;
    int SRC_GET_VINFO_FAIL    = 21256;
    int SRC_GET_VKEY_FAIL    = 21257;
    int SRC_NULL_URL    = 21258;
    int SRC_NEW_TASK_FAIL    = 21259;
    int SRC_UPDATE_RECORD_FAIL    = 21260;
    int SRC_UPDATE_VINFO_FAIL    = 21261;
    int SRC_WRITE_CACHE_FAIL    = 21263;
    int SRC_CHECKTIME_FAIL    = 21271;
    int SRC_GET_NULL_HTTPSERVICE    = 21280;
    int SRC_NETWORK_UNAVAILABLE    = 21281;
    int SRC_NULL_MCS    = 21276;
    int SRC_MD5_FAIL    = 21284;

    String getGlobalId();

    String getCoverId();

    String getStorage();

    int getEncrypt();

    long getCurrentSize();

    long getFileSize();

    long getPlayDuration();

    long getDownloadDuration();

    long getCreateTimestamp();

    int getDownloadType();

    int getFsType();

    int getAccelerateSpeed();

    int getIsP2p();

    int getExtendErrorCode();

    String getRecordId();

    boolean isCharge();

    String getVid();

    String getModuleId();

    String getFormat();

    int getErrorCode();

    String getKeyId();

    int getPostfix();

    int getBitrate();

    int getDuration();

    int getState();

    int getRecordType();

    String getActualFormat();

    int getCanPlayTsCount();

    String getImageUr();

    String getVideoPath();

    String getVideoName();

    String getEpisodeName();

    String getEpisodeUrl();

    boolean isDrm();

    String getFormatId();
}
