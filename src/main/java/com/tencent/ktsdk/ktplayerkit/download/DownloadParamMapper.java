/*
 * Converts a kit download request into the offline-download module's parameter object.
 * toVBDownloadParam copies the request fields, maps the record type, then lets a PlayParamsBuilder
 * created from the same format write default playback settings into the result.
 */
package com.tencent.ktsdk.ktplayerkit.download;

import com.tencent.ktsdk.ktplayerkit.api.download.IKTDownloadParam;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.para.PlayParamsBuilder;
import com.tencent.qqlive.modules.vb.offlinedownload.export.VBDownloadParam;

public final class DownloadParamMapper {
    private final IKTDownloadParam downloadParam;

    public DownloadParamMapper(IKTDownloadParam chgDownloadParam) {
        this.downloadParam = chgDownloadParam;
    }

    private VBDownloadParam.RecordType resolveRecordType() {
        // Only record type 2 selects preparation; every other value, including 0 or an unknown
        // code, maps to the normal record type.
        return downloadParam.getRecordType() == 2 ?
                VBDownloadParam.RecordType.RECORD_TYPE_ENUM_PREPARATION : VBDownloadParam.RecordType.RECORD_TYPE_ENUM_NORMAL;
    }

    public final VBDownloadParam toVBDownloadParam() {
        final VBDownloadParam result = new VBDownloadParam(
                downloadParam.getVid(), downloadParam.getFormat(), downloadParam.isCharge());
        result.setDrm(downloadParam.isDrm());
        result.setGlobalId(downloadParam.getGlobalId());
        result.setRecordType(resolveRecordType());
        result.setRequestExtParamMap(downloadParam.getRequestExtParamMap());

        //从PlayerKt透传默认的播放参数到下载模块
        applyPlayerConfig(result);

        // Each call builds and returns a new VBDownloadParam.
        return result;
    }

    private void applyPlayerConfig(final VBDownloadParam result) {
        final PlayParamsBuilder builder = new PlayParamsBuilder(downloadParam.getFormat(), false, false);

        builder.build().applyToDownloadParam(result);
    }
}
