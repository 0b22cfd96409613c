/*
 * Keeps the full GuidInfo as one system-settings string under TvGuidUtils.getGuidSettingKey(true).
 * Reads use DeviceInfoMonitor.getString, writes use Settings.System.putString, and exceptions on
 * either path are logged, not thrown.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qqlivetv.base.tvid.utils.TvLog;

public class PrivateSettingLayer extends PrivateLayer {
    @Override
    protected String readString() {
        String value = "";
        // If the call throws, value stays "" and that is handed to parseGuidInfo.
        try {
            value = DeviceInfoMonitor.getString(TvGuidUtils.getAppContext().getContentResolver(), TvGuidUtils.getGuidSettingKey(true));
            TvLog.debug(getLayerName(), "### getStringFromGuidCacheLayer:" + value);
        } catch (Exception e) {
            TvLog.error(getLayerName(), "### getStringFromGuidCacheLayer ex:" + e.toString());
        }
        return value;
    }

    @Override
    protected void saveNew(GuidInfo info) {
        String guidStr = TvGuidUtils.formatGuidInfo(info, this);
        if (TextUtils.isEmpty(guidStr)) {
            TvLog.error(getLayerName(), "### saveToLayerInNewGuidCase guidInfo empty.");
            return;
        }
        // Settings.System.putString throws SecurityException when the app may not write system
        // settings. The catch logs it, and the record is then not stored.
        try {
            Settings.System.putString(TvGuidUtils.getAppContext().getContentResolver(), TvGuidUtils.getGuidSettingKey(true), guidStr);
            TvLog.debug(getLayerName(), "### saveToLayerInNewGuidCase:" + guidStr);
        } catch (Exception e) {
            TvLog.error(getLayerName(), "### saveToLayerInNewGuidCase ex:" + e.toString());
        }
    }

    @Override
    public String getLayerName() {
        return "TvGuidCacheLayerPrivateSetting";
    }
}
