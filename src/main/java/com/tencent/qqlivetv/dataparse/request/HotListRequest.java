/*
 * Fetches a hot search list from a URL formed by appending a type string to the base URL, and
 * parses the body into HotLists. Empty bodies and any parse error give null.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.dataparse.bean.search.HotLists;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;

import org.json.JSONException;

/**
 * 获取热搜榜
 */

public class HotListRequest extends BaseRequest<HotLists> {

    private static final String TAG = "HotListRequest";

    private String mUrl;
    private String mType;

    public HotListRequest(String url, String type) {
        mUrl = url;
        mType = type;
    }

    @Override
    public String makeRequestUrl() {
        // This is plain concatenation, so a null type appends the text null.
        return mUrl + mType;
    }

    @Override
    public HotLists parse(String str) throws JSONException {
        // Logged before the empty check, so null and empty bodies are logged too.
        KTLog.d(TAG, "responseString:" + str);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return DataParseServiceHelper.getDataSoucesService().parseHotListResult(str);
        } catch (Exception e) {
            TvLog.error(TAG, "parse parseHotListResult error" + e);
            return null;
        }
    }

    @Override
    public String getRequstName() {
        return "request_hot_list";
    }
}
