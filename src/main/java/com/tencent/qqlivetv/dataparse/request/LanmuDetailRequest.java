/*
 * Requests a lid's details by appending the lid to the base URL, and parses a non-empty body into
 * a LanmuDetailBean through the shared data-source service.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuDetailBean;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;

import org.json.JSONException;

/**
 * @Description 获取栏目详情
 */
public class LanmuDetailRequest extends BaseRequest<LanmuDetailBean> {
    private static String TAG = "LanmuCoverListRequest";
    private String mUrl;
    private String lid;

    public LanmuDetailRequest(String url,String lid) {
        mUrl = url;
        this.lid=lid;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();
        url.append(mUrl);
        // lid follows the base URL with no separator.
        url.append(lid);
        return url.toString();
    }

    @Override
    public LanmuDetailBean parse(String str) throws JSONException {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Parser exceptions are not caught here and reach the caller.
        return DataParseServiceHelper.getDataSoucesService().parseLanmuDetail(str);
    }

    @Override
    public String getRequstName() {
        return "request_lanmu_cover_list";
    }
}
