/*
 * Fetches personal center data from a fixed URL, adding Referer and Origin headers to those the
 * base class supplies, and parses the body into PersonalCenterData. Empty bodies give null, and so
 * does any parse exception, after it is logged.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.personalcenter.PersonalCenterData;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import java.util.Map;

import org.json.JSONException;

/**
 * 获取个人中心数据
 */

public class PersonalCenterRequest extends BaseRequest<PersonalCenterData> {

    private static final String TAG = "PersonalCenterRequest";

    // Value sent as both Referer and Origin headers
    private static final String REFER_VALUE = ".qq.com";

    @Override
    public Map<String, String> getHeaders() throws TVAuthFailureError {
        // Starts from the base headers and puts the two entries on top; Map.put replaces any
        // existing value under the same key.
        Map<String, String> headers = super.getHeaders();
        headers.put("Referer", REFER_VALUE);
        headers.put("Origin", REFER_VALUE);
        return headers;
    }


    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();
        url.append(UrlConstants.CGIPrefix.URL_PERSONAL_CENTER);
        return url.toString();
    }

    @Override
    public PersonalCenterData parse(String str) throws JSONException {
        // Checked first so the parser never sees an empty body.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        try {
            return DataParseServiceHelper.getDataSoucesService().parsePersonalCenterDataFromJson(str);
        } catch (Exception e) {
            TvLog.error(TAG, "parsePersonalCenterDataFromJson error" + e);
            return null;
        }
    }

    @Override
    public String getRequstName() {
        return "request_personal_center";
    }
}
