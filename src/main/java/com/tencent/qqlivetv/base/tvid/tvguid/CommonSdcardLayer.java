/*
 * Keeps the common record in one file whose path comes from
 * TvGuidUtils.getGuidPrivateFilePath(false). formatFetchRecord builds the text, and the record is
 * read and written whole through readGuidFile and writeGuidFile.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.tvid.utils.TvLog;

import java.io.File;

public class CommonSdcardLayer extends CommonLayer {
    @Override
    protected String readString() {
        String path = TvGuidUtils.getGuidPrivateFilePath(false);
        // With no path, no file is touched and "" is returned.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File guidFile = new File(path);
        String value = TvGuidUtils.readGuidFile(guidFile);
        TvLog.debug(getLayerName(), "### getStringFromGuidCacheLayer:" + value);
        return value;
    }

    @Override
    protected void saveNew(GuidInfoCommon info) {
        String guidStr = TvGuidUtils.formatFetchRecord(info);
        if (TextUtils.isEmpty(guidStr)) {
            TvLog.error(getLayerName(), "### saveToLayerInNewGuidCase guidInfo empty.");
            return;
        }
        String path = TvGuidUtils.getGuidPrivateFilePath(false);
        // Without a path, the record is dropped with no log, unlike an empty record, which is
        // logged as an error.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File guidFile = new File(path);
        TvGuidUtils.writeGuidFile(guidFile, guidStr);
        TvLog.debug(getLayerName(), "### saveToLayerInNewGuidCase:" + guidStr);
    }

    @Override
    public String getLayerName() {
        return "TvGuidCacheLayerCommonSdcard";
    }
}
