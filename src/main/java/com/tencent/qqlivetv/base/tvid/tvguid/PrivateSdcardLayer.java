/*
 * Keeps the full GuidInfo in one file at TvGuidUtils.getGuidPrivateFilePath(true). formatGuidInfo,
 * given this layer, builds the text, and readGuidFile and writeGuidFile move it whole.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.tvid.utils.TvLog;

import java.io.File;

public class PrivateSdcardLayer extends PrivateLayer {
    @Override
    protected String readString() {
        String path = TvGuidUtils.getGuidPrivateFilePath(true);
        // With no path, no file is read and "" is returned.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File guidFile = new File(path);
        String value = TvGuidUtils.readGuidFile(guidFile);
        TvLog.debug(getLayerName(), "### getStringFromGuidCacheLayer:" + value);
        return value;
    }

    @Override
    protected void saveNew(GuidInfo info) {
        String guidStr = TvGuidUtils.formatGuidInfo(info, this);
        if (TextUtils.isEmpty(guidStr)) {
            TvLog.error(getLayerName(), "### saveToLayerInNewGuidCase guidInfo empty.");
            return;
        }
        String path = TvGuidUtils.getGuidPrivateFilePath(true);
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
        return "TvGuidCacheLayerPrivateSdcard";
    }
}
