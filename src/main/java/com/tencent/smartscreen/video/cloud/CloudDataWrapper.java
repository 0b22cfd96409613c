/*
 * Turns local video records into cloud request parameters, and turns cloud response DTOs back into
 * local cover, follow and history records. A request is built by buildRequestParams or
 * buildRequestParamsWithFlags. These put fixed platform fields and the device guid in a map, then
 * add a reqjson string from buildRequestJson. That method uses toOperateType to send the request
 * type to either the history builder or the follow builder. The to* converters copy DTO fields one
 * by one, using helpers for score formatting, tag images and report maps, and all members are
 * static with no shared state.
 */
package com.tencent.smartscreen.video.cloud;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.DebugConfig;
import com.tencent.smartscreen.video.data.bo.CoverInfo;
import com.tencent.smartscreen.video.data.bo.OttTagImage;
import com.tencent.smartscreen.video.data.dto.CoverInfoNDTO;
import com.tencent.smartscreen.video.data.dto.CoverOttTagDTO;
import com.tencent.smartscreen.video.data.dto.DTReportInfoDTO;
import com.tencent.smartscreen.video.data.dto.FollowInfoDTO;
import com.tencent.smartscreen.video.data.dto.HistoryInfoDTO;
import com.tencent.smartscreen.video.data.dto.OttImgTagDTO;
import com.tencent.smartscreen.video.data.po.FollowInfo;
import com.tencent.smartscreen.video.data.po.HistoryInfo;
import com.tencent.smartscreen.video.data.po.VideoInfo;
import com.tencent.smartscreen.video.utils.VSConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudDataWrapper {

    /**
     * Builds the follow request body: the request type becomes the numeric cmd 1 to 6, and each
     * video becomes a cid/vid/columnid/pid entry in vidlist. Types outside the follow group fall
     * to default and send cmd 0. A JSONException is logged, and whatever was put before it is
     * still returned.
     */
    private static String followRequestToJson(List<? extends VideoInfo> videoInfoList,
                                              VSConst.CloudReqType type, int pageId,
                                              boolean guidClear, boolean sync) {
        JSONObject requestData = new JSONObject();
        int followStrategy = 0;

        switch (type) {
            case CLOUD_REQUEST_FOLLOW_ADD:
                followStrategy = 1;
                break;

            case CLOUD_REQUEST_FOLLOW_CANCEL:
                followStrategy = 2;
                break;

            case CLOUD_REQUEST_FOLLOW_CLEAN:
                followStrategy = 3;
                break;

            case CLOUD_REQUEST_FOLLOW_GETLIST:
                followStrategy = 4;
                break;

            case CLOUD_REQUEST_FOLLOW_VERIFY:
                followStrategy = 5;
                break;

            case CLOUD_REQUEST_FOLLOW_SYNC:
                followStrategy = 6;
                break;

            default:
                break;
        }

        try {
            // Both flags go out as 1 or 0 rather than as JSON booleans.
            requestData.put("sync", sync ? 1 : 0);
            requestData.put("guidclear", guidClear ? 1 : 0);
            requestData.put("pageid", pageId);
            requestData.put("pagenum", 50); // 表示向服务器请求50个订阅
            requestData.put("inlistflag", 0);
            requestData.put("lastreqtime", 0);
            requestData.put("cmd", followStrategy);
            requestData.put("ostype", 8);
            requestData.put("appVer", AppConfig.getVersionName());
            requestData.put("guid", AppConfig.getTvGuid());

            JSONArray vidCidList = new JSONArray();

            // With a null list, vidlist is still put as an empty array.
            if (videoInfoList != null) {
                for (VideoInfo videoWrapper : videoInfoList) {
                    JSONObject vidCId = new JSONObject();
                    vidCId.put("cid", videoWrapper.cCoverId);
                    // The vid is sent only when the cover id is empty; a video that has a cover id
                    // is identified by cid alone and sends an empty vid.
                    String vid = TextUtils.isEmpty(videoWrapper.cCoverId) ? videoWrapper.vVid : "";
                    vidCId.put("vid", vid);
                    vidCId.put("columnid", videoWrapper.columnid);
                    vidCId.put("pid", videoWrapper.pid);
                    vidCidList.put(vidCId);
                }
            }
            requestData.put("vidlist", vidCidList);
        } catch (JSONException e) {
            KTLog.e("CloudDataWrapper", "followReqToJson JSONException : " + e.getMessage());
        }
        return requestData.toString();
    }

    /**
     * Pads or truncates a score to one decimal place and never rounds: "33" gives "33.0", "8.75"
     * gives "8.7", "8.5" stays as it is, and "0" gives "" so no score is shown. A null score fails
     * parseInt, passes through the empty check untouched and comes back null.
     */
    private static String normalizeScore(String score) {
        // 33分，修改为33.0分,保证都是保留一位小数。
        int scoreInt = -1;
        // Only whole-number strings parse; any text with a decimal point leaves scoreInt at -1, so
        // only an integer zero is hidden.
        try {
            scoreInt = Integer.parseInt(score);
        } catch (NumberFormatException ignore) {
        }
        // 值为0时不显示分数
        if (scoreInt == 0) {
            return "";
        }

        if (!TextUtils.isEmpty(score)) {
            // 采用保留一位小数的方法
            int index = score.indexOf(".");
            if (index < 0) { // 如果score里面没有小数点，则将.0补齐
                score += ".0";
            } else if (index < (score.length() - 2)) { // 小数位大于1位的正常处理，截掉末尾的数字，只保留一位小数
                // substring(0, index + 2) keeps the point and exactly one digit after it.
                score = score.substring(0, index + 2);
            }
        }
        return score;
    }

    /**
     * Same as buildRequestParamsWithFlags with guidClear and sync both false, so follow requests
     * send guidclear 0 and sync 0.
     */
    public static Map<String, String> buildRequestParams(List<? extends VideoInfo> videoInfoList,
                                                         VSConst.CloudReqType type, int requestPageId) {
        return buildRequestParamsWithFlags(videoInfoList, type, requestPageId, false, false);
    }

    /**
     * Builds the form parameters for a cloud request: fixed consumer, pf and platform values, the
     * device guid, and the request body under reqjson. For a type that is neither history nor
     * follow, reqjson is the empty string.
     */
    public static Map<String, String> buildRequestParamsWithFlags(List<? extends VideoInfo> videoInfoList,
            VSConst.CloudReqType type, int requestPageId,
            boolean guidClear, boolean sync) {
        Map<String, String> params = new HashMap<>();
        params.put("oauth_consumer_key", "YOUR_OAUTH_CONSUMER_KEY");
        params.put("pf", "qzone");
        params.put("platform", "8");

        String guid = AppConfig.getTvGuid();
        params.put("guid", guid);

        params.put("reqjson", buildRequestJson(videoInfoList, type, requestPageId, guidClear, sync));
        return params;
    }

    /**
     * Groups a request type into history or follow. Any type not listed returns null, and a null
     * argument throws NullPointerException from the enum switch.
     */
    public static VSConst.CloudOperateType toOperateType(VSConst.CloudReqType cReqType) {
        VSConst.CloudOperateType operateType = null;
        switch (cReqType) {
            case CLOUD_REQUEST_HISTORY_ADD:
            case CLOUD_REQUEST_HISTORY_DEL:
            case CLOUD_REQUEST_HISTORY_CLEAN:
            case CLOUD_REQUEST_HISTORY_CONTINUE:
            case CLOUD_REQUEST_HISTORY_GETLIST:
            case CLOUD_REQUEST_HISTORY_GETALL:
                operateType = VSConst.CloudOperateType.CLOUD_REQUEST_HISTORY;
                break;

            case CLOUD_REQUEST_FOLLOW_ADD:
            case CLOUD_REQUEST_FOLLOW_CANCEL:
            case CLOUD_REQUEST_FOLLOW_CLEAN:
            case CLOUD_REQUEST_FOLLOW_GETLIST:
            case CLOUD_REQUEST_FOLLOW_VERIFY:
            case CLOUD_REQUEST_FOLLOW_SYNC:
                operateType = VSConst.CloudOperateType.CLOUD_REQUEST_FOLLOW;
                break;
        }
        return operateType;
    }

    /**
     * Builds the history request body: the type becomes cmd 1 to 6, and other types give cmd 0.
     * pagenum is fixed at 300 and the all flag at 1. A JSONException is logged, and the partly
     * filled object is returned.
     */
    private static String historyRequestToJson(List<? extends VideoInfo> videoInfoList,
                                               VSConst.CloudReqType type, int requestPageId) {
        JSONObject requestData = new JSONObject();
        int historyStrategy = 0;

        switch (type) {
            case CLOUD_REQUEST_HISTORY_ADD:
                historyStrategy = 1;
                break;

            case CLOUD_REQUEST_HISTORY_DEL:
                historyStrategy = 2;
                break;

            case CLOUD_REQUEST_HISTORY_CLEAN:
                historyStrategy = 3;
                break;

            case CLOUD_REQUEST_HISTORY_CONTINUE:
                historyStrategy = 4;
                break;

            case CLOUD_REQUEST_HISTORY_GETLIST:
                historyStrategy = 5;
                break;

            case CLOUD_REQUEST_HISTORY_GETALL:
                historyStrategy = 6;
                break;

            default:
                break;
        }

        try {
            requestData.put("cmd", historyStrategy);
            requestData.put("ostype", 8);
            requestData.put("appVer", AppConfig.getVersionName());
            requestData.put("pageid", requestPageId);
            requestData.put("pagenum", 300);
            requestData.put("timeStamp", 0);
            requestData.put("all", 1);
            // viewInfo is added only for a non-empty list, so otherwise the key is absent, unlike
            // the follow body which always carries vidlist.
            if (videoInfoList != null && !videoInfoList.isEmpty()) {
                JSONArray vidCidList = new JSONArray();
                for (VideoInfo videoWrapper : videoInfoList) {
                    JSONObject vidCId = new JSONObject();
                    vidCId.put("columnid", videoWrapper.columnid);
                    vidCId.put("cid", videoWrapper.cCoverId);
                    vidCId.put("vid", videoWrapper.vVid);
                    vidCId.put("pid", videoWrapper.pid);
                    // String concatenation turns a null pvid into the text "pvid=null".
                    String fromContext = "pvid=" + videoWrapper.pvid;
                    vidCId.put("from_context", fromContext);
                    vidCId.put("strTime", videoWrapper.vTime);
                    // viewTime is sent as a string, while cmd and pageid go out as numbers.
                    vidCId.put("viewTime", String.valueOf(videoWrapper.viewTime));
                    vidCId.put("iHD", videoWrapper.iHD);
                    vidCidList.put(vidCId);
                }
                requestData.put("viewInfo", vidCidList);
            }
        } catch (JSONException e) {
            KTLog.e("CloudDataWrapper", "historyReqToJson JSONException : " + e.getMessage());
        }

        return requestData.toString();
    }

    /**
     * Maps a cover DTO to a CoverInfo, returning null for a null DTO. The episode count, the two
     * picture URLs and the tag are copied only when their container is present, so a missing
     * container leaves those fields at CoverInfo's defaults.
     */
    public static CoverInfo toCoverInfo(CoverInfoNDTO dto) {
        if (dto == null) {
            return null;
        }
        CoverInfo vCoverInfo = new CoverInfo();
        vCoverInfo.coverId = dto.coverId;
        vCoverInfo.title = dto.title;
        vCoverInfo.type = dto.type;
        vCoverInfo.desc = dto.desc;
        vCoverInfo.score = dto.score;
        vCoverInfo.cPublishDate = dto.publishDate;
        vCoverInfo.cSecondTitle = dto.secondTitle;

        if (dto.episodesInfo != null) {
            vCoverInfo.episodeUpdated = dto.episodesInfo.episodeUpdated;
        }

        if (dto.picMap != null) {
            // Only the 450x630 (taller than wide) and 556x312 (wider than tall) entries are read.
            // Other sizes in the map are ignored, and a missing key gives null.
            vCoverInfo.cPicUrl = dto.picMap.get("pic450x630");
            vCoverInfo.cPicUrlHz = dto.picMap.get("pic556x312");
        }

        // Builds a one-element ottTags list from the single tag; without a tag, ottTags is not
        // assigned here.
        if (dto.ottTag != null && dto.ottTag.tag != null) {
            vCoverInfo.ottTags = new ArrayList<>();
            OttTagImage ottTagImage = toOttTagImage(dto.ottTag.tag);
            vCoverInfo.ottTags.add(ottTagImage);
        }

        return vCoverInfo;
    }

    /**
     * Flattens the report data into a map of nine keys, whose values may be null since HashMap
     * accepts them. Returns null, not an empty map, when the DTO or its reportData is missing.
     */
    private static Map<String, String> toReportMap(DTReportInfoDTO dtReportInfoDTO) {
        if (dtReportInfoDTO != null && dtReportInfoDTO.reportData != null) {
            Map<String, String> reportMap = new HashMap<>();
            reportMap.put("cid", dtReportInfoDTO.reportData.cid);
            reportMap.put("eid", dtReportInfoDTO.reportData.eid);
            reportMap.put("item_idx", dtReportInfoDTO.reportData.itemIdx);
            reportMap.put("mod_id_tv", dtReportInfoDTO.reportData.modIdTv);
            reportMap.put("mod_title", dtReportInfoDTO.reportData.modTitle);
            reportMap.put("mod_type", dtReportInfoDTO.reportData.modType);
            reportMap.put("pull_time", dtReportInfoDTO.reportData.pullTime);
            reportMap.put("subscript", dtReportInfoDTO.reportData.subscript);
            reportMap.put("vid", dtReportInfoDTO.reportData.vid);
            return reportMap;
        }
        return null;
    }

    /**
     * Maps a follow DTO to a FollowInfo. dto must not be null, since it is read without a check.
     * The score goes through normalizeScore, the tag list through toOttTagImages, and storeType is
     * fixed at 1.
     */
    public static FollowInfo toFollowInfo(FollowInfoDTO dto) {
        if (DebugConfig.debugEnabled) {
            KTLog.d("CloudDataWrapper", "readFollowInfoFromDTO coverId=" + dto.cCoverId + ", cTitle=" + dto.cTitle + ", cPublishDate=" + dto.cPublishDate + ", episodeUpdated=" + dto.episodeUpdated + ", cType=" + dto.cType + ", hasSubscribed=" + dto.hasSubscribed);
        }
        FollowInfo followInfo = new FollowInfo();
        followInfo.cCoverId = dto.cCoverId;
        followInfo.vVid = dto.videoId;
        followInfo.cTitle = dto.cTitle;
        followInfo.cSecondTitle = dto.cSecondTitle;
        followInfo.tvImgtag = dto.tvImgtag;
        followInfo.cEpNum = dto.cEpNum;
        followInfo.cPic3Url = dto.cPic3Url;
        followInfo.cPicUrl = dto.cPicUrl;
        followInfo.cPublishDate = dto.cPublishDate;
        followInfo.vType = dto.videoType;
        followInfo.cType = dto.cType;
        followInfo.episodeUpdated = dto.episodeUpdated;
        followInfo.score = normalizeScore(dto.score);
        followInfo.viewTime = dto.followTime;
        // viewTime prefers the follow time and falls back to the update time when the follow time
        // is zero or negative; for example, followTime 0 with updateTime 500 gives 500.
        if (followInfo.viewTime <= 0) {
            followInfo.viewTime = dto.updateTime;
        }
        followInfo.ottTags = toOttTagImages(dto.ottImgtag);
        followInfo.storeType = 1;
        // The boolean flag is stored as 1 or 0.
        followInfo.hasSubscribed = dto.hasSubscribed ? 1 : 0;

        return followInfo;
    }

    /**
     * Maps a history DTO to a HistoryInfo field by field, and dto must not be null. Unlike
     * toFollowInfo, the score is copied as received without normalizeScore. The report data goes
     * through toReportMap, which can leave dtReportMap null, and storeType is fixed at 1.
     */
    public static HistoryInfo toHistoryInfo(HistoryInfoDTO dto) {
        if (DebugConfig.debugEnabled) {
            KTLog.d("CloudDataWrapper", "readVideoInfoFromHistoryDTO coverId=" + dto.cCoverId + ", vVid=" + dto.vVid + ", cTitle=" + dto.cTitle + ", cPublishDate=" + dto.cPublishDate + ", score=" + dto.score + ", cType=" + dto.cType);
        }
        HistoryInfo historyInfo = new HistoryInfo();
        historyInfo.cCoverId = dto.cCoverId;
        historyInfo.cTitle = dto.cTitle;
        historyInfo.cSecondTitle = dto.cSecondTitle;
        historyInfo.tvImgtag = dto.tvImgtag;
        historyInfo.cEpNum = dto.cEpNum;
        historyInfo.cPublishDate = dto.cPublishDate;
        historyInfo.cPic3Url = dto.cPic3Url;
        historyInfo.cPicUrl = dto.cPicUrl;
        historyInfo.cType = dto.cType;

        historyInfo.vVid = dto.vVid;
        historyInfo.vTitle = dto.vTitle;
        historyInfo.vTl = dto.vTl;
        historyInfo.vTime = dto.vTime;

        historyInfo.viewTime = dto.viewTime;
        historyInfo.cEpisode = dto.cEpisode;
        historyInfo.cTimelong = dto.cTimelong;
        historyInfo.episodeUpdated = dto.episodeUpdated;
        historyInfo.iHD = dto.iHD;

        historyInfo.score = dto.score;

        historyInfo.ottTags = toOttTagImages(dto.ottImgtag);
        historyInfo.unlockedProgress = dto.unlockedProgress;
        historyInfo.dtReportMap = toReportMap(dto.dtReportInfo);

        historyInfo.pid = dto.pid;
        historyInfo.columnid = dto.columnId;
        historyInfo.competitionId = dto.competitionId;
        historyInfo.matchId = dto.matchId;
        historyInfo.cateId = dto.cateId;
        historyInfo.dateScope = dto.dateScope;

        historyInfo.storeType = 1;

        return historyInfo;
    }

    /**
     * Copies one cover tag DTO into an OttTagImage; its only caller has already checked that the
     * tag is not null.
     */
    private static OttTagImage toOttTagImage(CoverOttTagDTO dto) {
        OttTagImage tagImage = new OttTagImage();
        tagImage.tagId = dto.tagID;
        tagImage.strPicUrl = dto.picUrl;
        tagImage.tagPosition = dto.tagPos;
        tagImage.height = dto.height;
        tagImage.width = dto.width;
        return tagImage;
    }

    /**
     * Converts a tag DTO list. A null or empty list returns null rather than an empty list, so
     * records with no tags get ottTags null.
     */
    private static ArrayList<OttTagImage> toOttTagImages(List<OttImgTagDTO> dtos) {
        if (dtos == null || dtos.isEmpty()) {
            return null;
        }

        ArrayList<OttTagImage> tagImages = new ArrayList<>();
        for (OttImgTagDTO dto : dtos) {
            OttTagImage tagImage = new OttTagImage();
            tagImage.strPicUrl = dto.picUrl;
            tagImage.width = dto.width;
            tagImage.height = dto.height;
            tagImage.tagId = dto.id;
            tagImage.tagPosition = dto.position;
            tagImages.add(tagImage);
        }
        return tagImages;
    }

    /**
     * Picks the body builder from the type's group, and types in neither group yield an empty
     * string. guidClear and sync are used only by the follow builder.
     */
    public static String buildRequestJson(List<? extends VideoInfo> videoInfoList,
                                          VSConst.CloudReqType type, int pageId,
                                          boolean guidClear, boolean sync) {
        if (toOperateType(type) == VSConst.CloudOperateType.CLOUD_REQUEST_HISTORY) {
            return historyRequestToJson(videoInfoList, type, pageId);
        } else if (toOperateType(type) == VSConst.CloudOperateType.CLOUD_REQUEST_FOLLOW) {
            return followRequestToJson(videoInfoList, type, pageId, guidClear, sync);
        } else {
            return "";
        }
    }
}
