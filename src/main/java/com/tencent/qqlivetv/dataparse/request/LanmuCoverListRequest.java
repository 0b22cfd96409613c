/*
 * Requests a page of albums for one lid and parses the body into a LanmuCoverListBean. The
 * constructor takes every URL value at once, and makeRequestUrl writes them as path and query
 * parameters. parse hands title, lid, count, direction and page context to the parser with the
 * body.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuCoverListBean;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;

import org.json.JSONException;

/**
 * @Description 根据ID(lid)获取专辑详情
 */
public class LanmuCoverListRequest extends BaseRequest<LanmuCoverListBean> {
    private static String TAG = "LanmuCoverListRequest";
    /**
     * Default count for callers; the count sent is the cnt constructor argument held in content.
     */
    public final static int COUNT = 30; //默认请求个数
    private String mUrl;
    private String lid;
    private String order;
    private boolean isVid;
    private String coverTitle;

    /**
     * Holds the requested item count, which is sent as cnt.
     */
    private int content;
    private String pageContext;
    private String cid;
    private String direction;


    public LanmuCoverListRequest(String url, String lid, String order, boolean isVid, String coverTitle, int cnt, String pageContext, String cid, String direction) {
        mUrl = url;
        this.lid = lid;
        this.order = order;
        this.isVid = isVid;
        this.content = cnt;
        this.pageContext = pageContext;
        this.cid = cid;
        this.direction = direction;
        this.coverTitle = coverTitle;
        setRequestMode(3);
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();
        url.append(mUrl);
        url.append(lid);
        // order and is_vid are always sent, with is_vid written as true or false.
        url.append("/albums" + "?order=" + order);

        url.append("&is_vid=");
        url.append(isVid);

        // cid and pc are optional and dropped when null or empty, while direction is always
        // written, even if null.
        if (!TextUtils.isEmpty(cid)) {
            url.append("&cid=");
            url.append(cid);
        }

        url.append("&direction=");
        url.append(direction);

        url.append("&cnt=");
        // Example: lid L1, order 1, isVid false, no cid, direction 0, count 30 and no page context
        // give mUrl + L1/albums?order=1&is_vid=false&direction=0&cnt=30.
        url.append(content);

        if(!TextUtils.isEmpty(pageContext)){
            url.append("&pc=");
            url.append(pageContext);
        }
        return url.toString();
    }

    @Override
    public LanmuCoverListBean parse(String str) throws JSONException {
        // Empty bodies return null without calling the parser.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return DataParseServiceHelper.getDataSoucesService().parseLanmuVideoList(str,coverTitle,lid,content,direction,pageContext);
    }

    @Override
    public String getRequstName() {
        return "request_lanmu_cover_list";
    }
}
