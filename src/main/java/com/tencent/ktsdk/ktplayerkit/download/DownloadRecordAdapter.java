/*
 * Presents a download record from the offline-download module as an IKTDownloadRecord. Every
 * getter reads the wrapped record on each call, so results track the live record. The one
 * exception is getError, which derives an SDK error object only for the failed state.
 */
package com.tencent.ktsdk.ktplayerkit.download;

import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadRecord;
import com.tencent.ktsdk.ktplayerkit.api.download.KTDownloadError;
import com.tencent.ktsdk.ktplayerkit.download.error.DownloadErrorWrapper;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;

public final class DownloadRecordAdapter implements IKTDownloadRecord {

    /**
     * Held by reference, with no copy, so later changes in the module's record show through every
     * getter.
     */
    private final IVBDownloadRecord record;

    public DownloadRecordAdapter(IVBDownloadRecord record) {
        this.record = record;
    }

    @Override
    public boolean isDrm() {
        return record.isDrm();
    }

    @Override
    public int getDownloadType() {
        return record.getDownloadType();
    }

    @Override
    public String getVid() {
        return record.getVid();
    }

    @Override
    public String getFormat() {
        return record.getFormat();
    }

    @Override
    public long getPlayDuration() {
        return record.getPlayDuration();
    }

    @Override
    public int getDuration() {
        return record.getDuration();
    }

    @Override
    public long getFileSize() {
        return record.getFileSize();
    }

    @Override
    public long getCurrentSize() {
        return record.getCurrentSize();
    }

    @Override
    public boolean isCharge() {
        return record.isCharge();
    }

    @Override
    public KTDownloadError getError() {
        // The code is read in every case, but it is used only when the state is 4.
        int code = record.getErrorCode();
        // 4: 下载失败状态
        if (getState() == 4) {
            return new DownloadErrorWrapper(code).toKTDownloadError();
        } else {
            return null;
        }
    }

    @Override
    public int getState() {
        return record.getState();
    }

    @Override
    public String getRecordId() {
        return record.getRecordId();
    }
}
