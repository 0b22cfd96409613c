/*
 * Builds a search suggestion request by appending the typed keyword straight onto a
 * caller-supplied URL, then parses the reply into a SearchAssociationBean via the shared
 * data-source service.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.bean.search.SearchAssociationBean;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.qqlivetv.dataparse.service.IDataSoucesService;

import org.json.JSONException;

public class SearchAssociationRequest extends BaseRequest<SearchAssociationBean> {

    private static String TAG = "SearchAssociationRequest";

    private String mUrl;
    private String keyWord;

    public SearchAssociationRequest(String url, String word) {
        mUrl = url;
        keyWord = word;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();
        url.append(mUrl);
        // No separator or query key is added here, so the passed URL must already end exactly
        // where the keyword belongs.
        url.append(keyWord);
        return url.toString();
    }

    @Override
    public SearchAssociationBean parse(String json) throws JSONException {
        // An empty or null body yields null without calling the service.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        IDataSoucesService service = DataParseServiceHelper.getDataSoucesService();
        return service.parseSearchAssociation(json);
    }

    @Override
    public String getRequstName() {
        return "request_search_association";
    }
}
