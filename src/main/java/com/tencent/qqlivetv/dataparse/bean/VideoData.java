/*
 * Holds one episode or clip of a cover: ids, titles, pay state, skip times, index and flags,
 * mostly as public fields with getters and setters alongside. buildActionUrl turns that state into
 * a txaudiobox VideoDetailActivity link, choosing the visible video title through
 * getVideoTitleByVideoListType, which relies on isNumeric to recognise an episode number.
 */
package com.tencent.qqlivetv.dataparse.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.bean.home.Pic;
import com.tencent.qqlivetv.dataparse.bean.home.Tag;

import java.util.regex.Pattern;

/**
 * 节目
 *
 */
public class VideoData {
    public String vid = "";
    public String title = "";
    private String subTitle = "";
    private String duration = "";
    private String publishDate = "";
    public String standardTitle = "";
    private Tag videoTag;
    public String videoItemType = "";
    public int payStatus = 0;// 付费状态
    public String vipPayActTitle = "";
    /**
     * headTime and tailTime go into the link as skipStart and skipEnd.
     */
    public int headTime = 0;
    public int tailTime = 0;
    /**
     * Sent as the link's cid, so it is the id of the parent cover.
     */
    public String parentId = "";
    private int positiveTrailer = 0;
    public String lid = "";
    public String coverTitle = "";
    public String action = "";
    public String pageContext = "";
    private String episode = "";
    public int videoIndex = 0; //这一集index
    public int type;
    public boolean isLastVideo; // 是否最后一集
    public int coverType;
    public Pic pic;
    private boolean download;

    /**
     * 根据videoListType的值
     * 不同，返回videoTitle的值不同
     */
    public String buildActionUrl(int videoListType) {
        StringBuilder mActionUrl = new StringBuilder();
        mActionUrl.append("txaudiobox://v.qq.com/VideoDetailActivity?")
                .append("isAutoPlay=1&")
                .append("cid=")
                .append(parentId)
                .append("&vid=")
                .append(vid)
                .append("&coverTitle=")
                .append(Uri.encode(coverTitle))
                .append("&videoTitle=")
                .append(Uri.encode(getVideoTitleByVideoListType(videoListType)))
                .append("&skipStart=")
                .append(headTime)
                .append("&skipEnd=")
                .append(tailTime)
                .append("&isLastVideo=")
                .append(isLastVideo)
                .append("&expansion=jump_from%3Ddetail%26obj%3Dvid");


        return mActionUrl.toString();
    }

    public boolean getDownload() {
        return download;
    }

    public String getDuration() {
        return duration;
    }

    public String getEpisode() {
        return episode;
    }

    public int getHeadTime() {
        return headTime;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public Pic getPic() {
        return pic;
    }

    public int getPositiveTrailer() {
        return positiveTrailer;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getStandardTitle() {
        return standardTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getTailTime() {
        return tailTime;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoTitleByVideoListType(int videoListType) {
        // Only list type 0 tries the episode form: a title such as Show_12 splits into two parts
        // with a numeric second one and becomes Show 第12集.
        if (videoListType == 0) {
            // title must be non-null for type 0. Trailing empty pieces are dropped by split, so
            // Show_ gives one part and falls through.
            String[] videoTitles = title.split("_");
            if (videoTitles != null && videoTitles.length == 2 && isNumeric(videoTitles[1])) {
                return videoTitles[0] + " 第" + videoTitles[1] + "集";
            }
        }
        // Every other case, including titles with several underscores, prefers standardTitle when
        // it is non-empty and otherwise returns title.
        return TextUtils.isEmpty(standardTitle) ? title : standardTitle;
    }

    public int getType() {
        return type;
    }

    public String getVid() {
        return vid;
    }

    public Tag getVideoTag() {
        return videoTag;
    }

    public boolean isNumeric(String str) {
        // Matches only strings made wholly of ASCII digits, and also the empty string because of
        // the star; the pattern is compiled anew on each call.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHeadTime(int headTime) {
        this.headTime = headTime;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setPic(Pic pic) {
        this.pic = pic;
    }

    public void setPositiveTrailer(int positiveTrailer) {
        this.positiveTrailer = positiveTrailer;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setStandardTitle(String standardTitle) {
        this.standardTitle = standardTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTailTime(int tailTime) {
        this.tailTime = tailTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVideoTag(Tag videoTag) {
        this.videoTag = videoTag;
    }
}
