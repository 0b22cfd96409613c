/*
 * Builds a plain search-result request and parses the reply into a SearchResultBean through the
 * shared data-source service. Its URL has the same shape as the card-page search request, except
 * that it carries no protocol parameter.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.bean.search.SearchResultBean;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.qqlivetv.dataparse.service.IDataSoucesService;

import org.json.JSONException;

public class SearchResultRequest extends BaseRequest<SearchResultBean> {

    private static String TAG = "SearchResultRequest";

    private String mUrl;
    private String channel;
    private String key;
    int type;
    String pageContext;
    String sourceFrom;

    public SearchResultRequest(String url, String channel, String word, int type, String pageContext, String sourceFrom) {
        this.mUrl = url;
        this.channel = channel;
        this.key = word;
        this.type = type;
        this.pageContext = pageContext;
        this.sourceFrom = sourceFrom;
        setRequestMode(3);
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();
        url.append(mUrl);
        // channel follows the base URL with no slash added. With channel "tv", word "abc", type 1,
        // page context "p" and source "home", the URL ends
        // "tv?query=abc&type=1&pc=p&source_from=home".
        url.append(channel);
        url.append("?query=");
        url.append(key);
        url.append("&type=");
        url.append(type);
        if (!TextUtils.isEmpty(pageContext)) {
            url.append("&pc=");
            url.append(pageContext);
        }
        // Page context and source are each left out when null or empty, so callers may pass null
        // for either.
        if (!TextUtils.isEmpty(sourceFrom)) {
            url.append("&source_from=");
            url.append(sourceFrom);
        }
        return url.toString();
    }

    @Override
    public SearchResultBean parse(String json) throws JSONException {
        // An empty body short-circuits to null before the service is fetched.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        IDataSoucesService service = DataParseServiceHelper.getDataSoucesService();
        return service.parseSearchResult(json);
    }

    @Override
    public String getRequstName() {
        return "request_search_result";
    }
}
