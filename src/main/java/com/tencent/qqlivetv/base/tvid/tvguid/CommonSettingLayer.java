/*
 * Keeps the common record as one system-settings string under
 * TvGuidUtils.getGuidSettingKey(false). Reads go through DeviceInfoMonitor.getString and writes
 * through Settings.System.putString. Failures on either side are logged, not thrown.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qqlivetv.base.tvid.utils.TvLog;

public class CommonSettingLayer extends CommonLayer {
    @Override
    protected String readString() {
        String value = "";
        // If the call throws, value stays "" and that is what gets parsed.
        try {
            value = DeviceInfoMonitor.getString(TvGuidUtils.getAppContext().getContentResolver(), TvGuidUtils.getGuidSettingKey(false));
            TvLog.debug(getLayerName(), "### getStringFromGuidCacheLayer:" + value);
        } catch (Exception e) {
            TvLog.error(getLayerName(), "### getStringFromGuidCacheLayer ex:" + e.toString());
        }
        return value;
    }

    @Override
    protected void saveNew(GuidInfoCommon info) {
        String guidStr = TvGuidUtils.formatFetchRecord(info);
        if (TextUtils.isEmpty(guidStr)) {
            TvLog.error(getLayerName(), "### saveToLayerInNewGuidCase guidInfo empty.");
            return;
        }
        // Settings.System.putString throws SecurityException when the app may not write system
        // settings. The catch logs it, and the record is then not saved.
        try {
            Settings.System.putString(TvGuidUtils.getAppContext().getContentResolver(), TvGuidUtils.getGuidSettingKey(false), guidStr);
            TvLog.debug(getLayerName(), "### saveToLayerInNewGuidCase:" + guidStr);
        } catch (Exception e) {
            TvLog.error(getLayerName(), "### saveToLayerInNewGuidCase ex:" + e.toString());
        }
    }

    @Override
    public String getLayerName() {
        return "TvGuidCacheLayerCommonSetting";
    }
}
