/*
 * Builds a request for cover detail data for one or more cover ids and turns the response body
 * into a CoverDetailListBean through the shared data-source parsing service. The URL is the base
 * URL with the cids string appended as is, and parsing failures are rethrown as JSONException.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailListBean;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;

import org.json.JSONException;

/**
 * @Description 根据ID(cid)获取专辑详情
 */
public class CoverDetailListRequest extends BaseRequest<CoverDetailListBean> {
    private static String TAG = "CoverDetailListRequest";
    private String mUrl;
    private String cids;

    public CoverDetailListRequest(String url, String cids) {
        super();
        mUrl = url;
        this.cids = cids;
    }

    @Override
    public String makeRequestUrl() {
        // The cids text is appended directly after mUrl with nothing in between, and a null cids
        // appears as the text null.
        StringBuilder url = new StringBuilder();
        url.append(mUrl);
        url.append(cids);
        return url.toString();
    }

    @Override
    public CoverDetailListBean parse(String str) throws JSONException {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        try {
            return DataParseServiceHelper.getDataSoucesService().parseCoverList(str);
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public String getRequstName() {
        return "request_cover_detail_list";
    }
}
