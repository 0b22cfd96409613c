/*
 * Requests one page of a cover's video list and parses the body into a CoverVideoListBean. The
 * nested Builder collects the base URL, cid, video type, count, anchor vid, direction, page
 * context, title, group number and episode, and create() copies them into the request.
 * makeRequestUrl turns these values into a path plus query string. parse forwards cid, title,
 * direction and page context to the parser alongside the body.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverVideoListBean;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;

import org.json.JSONException;

/**
 * @Description 根据ID(cid)获取专辑视频列表
 */
public class CoverVideoListRequest extends BaseRequest<CoverVideoListBean> {
    private static String TAG = "CoverVideoListRequest";
    public static final int DIRECTION_NEXT = 0; // 向后加载更多
    public static final int DIRECTION_PRE = 1;   // 向前加载更多
    /**
     * This is a suggested page size; the count actually sent is whatever was passed to
     * Builder.count.
     */
    public static final int PAGE_SIZE = 50;
    /**
     * Any non-empty group number switches the path to /videogroups/ and adds a gnum parameter in
     * makeRequestUrl.
     */
    public static final String GROUP_NUM = "1"; // 是否进行分组

    //ID(cid)获取专辑视频列表-正片
    public static final String VIDEO_TYPE = "formals";

    private String mUrl;
    private String mCid;
    private String mCoverTitle;
    private String mVideoType;
    /**
     * Sent as the cnt query value, and left at 0 if the Builder never sets it.
     */
    private int mCount;
    private String mVid;
    private String mDirection;
    private String mPageContext;
    private String mGroupNum; // 是否分组
    private String mEpisode; // 按顺序请求的page

    /**
     * Copies every builder field, so later calls on the same Builder do not change this request.
     */
    public CoverVideoListRequest(Builder builder) {
        this.mUrl = builder.mUrl;
        this.mCid = builder.mCid;
        this.mVideoType = builder.mVideoType;
        this.mCount = builder.mCount;
        this.mVid = builder.mVid;
        this.mDirection = builder.mDirection;
        this.mPageContext = builder.mPageContext;
        this.mCoverTitle = builder.mCoverTitle;
        this.mGroupNum = builder.mGroupNum;
        this.mEpisode = builder.mEpisode;
        setRequestMode(3);
    }

    /**
     * Each fluent setter stores one value and returns the same Builder. Unset fields stay null, or
     * 0 for count.
     */
    public static class Builder {
        private String mUrl;
        private String mCid;
        private String mCoverTitle;
        private String mVideoType;
        private int mCount;
        private String mVid;
        private String mDirection;
        private String mPageContext;
        private String mGroupNum; // 是否分组
        private String mEpisode; // 按顺序请求的page

        public Builder() {
        }

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder cid(String cid) {
            mCid = cid;
            return this;
        }

        public Builder videoType(String videoType) {
            mVideoType = videoType;
            return this;
        }

        public Builder count(int count) {
            mCount = count;
            return this;
        }

        public Builder vid(String vid) {
            mVid = vid;
            return this;
        }

        public Builder direction(String direction) {
            mDirection = direction;
            return this;
        }

        public Builder pageContext(String pageContext) {
            mPageContext = pageContext;
            return this;
        }

        public Builder coverTitle(String coverTitle) {
            mCoverTitle = coverTitle;
            return this;
        }

        public Builder groupNum(String groupNum) {
            mGroupNum = groupNum;
            return this;
        }

        public Builder episode(String episode) {
            mEpisode = episode;
            return this;
        }

        public CoverVideoListRequest create() {
            return new CoverVideoListRequest(this);
        }
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();

        url.append(mUrl);
        url.append(mCid);

        // A non-empty mGroupNum selects the grouped endpoint; empty or null selects the plain
        // video list.
        if (!TextUtils.isEmpty(mGroupNum)) {
            url.append("/videogroups/");
        } else {
            url.append("/videos/");
        }

        url.append(mVideoType);
        // cnt, vid, direction and pc are always written, even when unset: a null value appears as
        // the text null, and an empty one leaves the parameter blank.
        url.append("?cnt=");
        url.append(mCount);
        url.append("&vid=");
        url.append(mVid);
        url.append("&direction=");
        url.append(mDirection);
        url.append("&pc=");
        url.append(mPageContext);

        // Example: cid c1, groupNum 1, type formals, count 50, vid v9, direction 0, empty pc and
        // no episode give mUrl + c1/videogroups/formals?cnt=50&vid=v9&direction=0&pc=&gnum=1.
        if (!TextUtils.isEmpty(mGroupNum)) {
            url.append("&gnum=");
            url.append(mGroupNum);
        }

        // episode is added only when set, and always after gnum.
        if (!TextUtils.isEmpty(mEpisode)) {
            url.append("&episode=");
            url.append(mEpisode);
        }

        return url.toString();
    }

    @Override
    public CoverVideoListBean parse(String str) throws JSONException {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        // The request's own cid, title, direction and page context are passed with the body, so
        // the parser has them next to the response data.
        return DataParseServiceHelper.getDataSoucesService().parseVideoList(str, mCid, mCoverTitle, mDirection, mPageContext);
    }

    @Override
    public String getRequstName() {
        return "request_cover_video_list";
    }
}
