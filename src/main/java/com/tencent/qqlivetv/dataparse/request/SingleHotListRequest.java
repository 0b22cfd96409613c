/*
 * Requests a single hot list without the card protocol and parses the reply into a SingleHotList
 * via the shared data-source service. Its URL has the same type, ID and count shape as the
 * card-page hot list request, minus protocol=1.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.dataparse.bean.search.SingleHotList;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.qqlivetv.dataparse.service.IDataSoucesService;

import org.json.JSONException;

public class SingleHotListRequest extends BaseRequest<SingleHotList> {

    private static final String TAG = "SingleHotListRequest";

    private String mUrl;
    private String mType;
    private String mID;
    private int mCount;

    public SingleHotListRequest(String url, String type, String id, int count) {
        this.mUrl = url;
        this.mType = type;
        this.mID = id;
        this.mCount = count;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();
        url.append(mUrl);
        url.append(mType);
        url.append("/");
        url.append(mID);
        url.append("?cnt=");
        url.append(mCount);
        // With type "rank", id "5" and count 10, the result is base + "rank/5?cnt=10".
        return url.toString();
    }

    @Override
    public SingleHotList parse(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Any exception from getting the service or parsing is logged and turned into null, so
        // failures surface as a null result rather than a thrown exception.
        try {
            IDataSoucesService service = DataParseServiceHelper.getDataSoucesService();
            return service.parseSingleHotListResult(json);
        } catch (Exception e) {
            TvLog.error(TAG, "parse parseHotListResult error" + e);
            return null;
        }
    }

    @Override
    public String getRequstName() {
        return "request_single_hot_list";
    }
}
