/*
 * Builds the request for a single cover's detail by appending the cid to the base URL, then parses
 * the response body into a CoverDetailBean through the shared data-source service. Empty bodies
 * and Gson parse errors both yield null instead of a result.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailBean;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;

import org.json.JSONException;

/**
 * @Description 根据ID(cid)获取专辑详情
 */
public class CoverDetailRequest extends BaseRequest<CoverDetailBean> {
    private static String TAG = "CoverDetailRequest";
    private String mUrl;
    private String cid;

    public CoverDetailRequest(String url, String cid) {
        mUrl = url;
        this.cid = cid;
    }

    @Override
    public String makeRequestUrl() {
        // The cid goes straight after mUrl with no separator added.
        StringBuilder url = new StringBuilder();
        url.append(mUrl);
        url.append(cid);
        return url.toString();
    }

    @Override
    public CoverDetailBean parse(String str) throws JSONException {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        try {
            return DataParseServiceHelper.getDataSoucesService().parseCoverDetail(str);
        } catch (JsonParseException e) {
            TvLog.error(TAG, "parseCoverDetail JsonParseException" + e);
            return null;
        }
    }

    @Override
    public String getRequstName() {
        return "request_cover_detail";
    }
}
