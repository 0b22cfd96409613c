/*
 * Builds the home status bar request from a fixed prefix plus device parameters and parses the
 * body into StatusBarData. The URL carries the config provider's base parameters, guid, uuid and a
 * smart_screen flag. Any parse failure is logged and turned into null.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.base.tvid.tvuuid.UuidManager;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.home.statusbar.StatusBarData;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.json.JSONException;

public class HomeStatusBarRequest extends BaseRequest<StatusBarData> {

    private static final String TAG = "HomeStatusBarRequest";

    public HomeStatusBarRequest() {

    }

    @Override
    public String makeRequestUrl() {

        StringBuilder url = new StringBuilder();
        url.append(UrlConstants.CGIPrefix.URL_STATUS_BAR);
        // The base params follow the prefix with no separator. guid, uuid and smart_screen each
        // begin with & and follow the base params directly.
        url.append(VideoServiceLocator.getConfigProvider().getBaseParams());
        url.append(("&guid=" + VideoServiceLocator.getConfigProvider().getGuid()));
        url.append(("&uuid=" + UuidManager.getInstance().getUuid()));
        url.append("&smart_screen=1");
        return url.toString();
    }

    @Override
    public StatusBarData parse(String str) throws JSONException {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return DataParseServiceHelper.getDataSoucesService().parseStatusBarDataFromJson(str);
        } catch (Exception e) {
            TvLog.error(TAG, "parse StatusBarData error:" + e);
            return null;
        }
    }

    @Override
    public String getRequstName() {
        return "request_status_bar";
    }
}
