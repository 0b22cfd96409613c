/*
 * Fetches details for one or more videos of a cover and delivers each one as a SubVideoDataItem
 * through a ResponseCallback. A single vid is wrapped in a list and follows the same path as a
 * list. The list goes to a SingleVideoInfoTask, a ConcurrentRequester whose createRequest and
 * parseResponse build each HTTP request and turn each body into a result. An empty vid or an empty
 * vid list returns after logging and never calls the callback.
 */
package com.tencent.smartscreen.video.history;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.smartscreen.video.cloud.CloudResponseHelper;
import com.tencent.smartscreen.video.cloud.ConcurrentRequester;
import com.tencent.smartscreen.video.cloud.ResponseCallback;
import com.tencent.smartscreen.video.cloud.ResponseInfo;
import com.tencent.smartscreen.video.data.bo.BottomTag;
import com.tencent.smartscreen.video.data.bo.SubVideoDataItem;
import com.tencent.smartscreen.video.data.dto.BottomTagDTO;
import com.tencent.smartscreen.video.data.dto.SingleVideoInfoDTO;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SingleVideoInfoManager {

    public static void requestSingleVideoInfo(String cid, String vid, ResponseCallback<SubVideoDataItem> callback) {
        if (TextUtils.isEmpty(vid)) {
            KTLog.e("SingleVideoInfoManager", "request SingleVideoInfo fail: vid is empty");
            return;
        }

        List<String> vids = new ArrayList<>();
        vids.add(vid);
        requestSingleVideoInfos(cid, vids, callback);
    }

    public static void requestSingleVideoInfos(String cid, List<String> vidList, ResponseCallback<SubVideoDataItem> callback) {
        if (vidList == null || vidList.isEmpty()) {
            KTLog.e("SingleVideoInfoManager", "request SingleVideoInfo fail: vidList is empty");
            return;
        }

        SingleVideoInfoTask task = new SingleVideoInfoTask(cid, vidList, callback);

        // How the vid list is split into pages and how results are merged is left to
        // ConcurrentRequester.requestPages.
        task.requestPages(0, 32);
    }

    private static class SingleVideoInfoTask extends ConcurrentRequester<String, SubVideoDataItem> {

        private final String cid;

        SingleVideoInfoTask(String cid, List<String> list, ResponseCallback<SubVideoDataItem> callback) {
            super(list, callback);
            this.cid = cid;
        }

        /**
         * Each request receives the list for one page, but SingleVideoInfoRequest uses only its
         * first vid, so one request fetches one video.
         */
        @Override
        public StringRequest createRequest(List<String> data, int page) {
            return new SingleVideoInfoRequest(cid, data);
        }

        @Override
        public ResponseInfo<SubVideoDataItem> parseResponse(String response, int page) {
            return parseSingleVideoInfo(response, page);
        }

        /**
         * Gson returns null for an empty body, and malformed JSON makes it throw; both become a -1
         * failure.
         */
        private ResponseInfo<SubVideoDataItem> parseSingleVideoInfo(String response, int page) {
            SingleVideoInfoDTO videoInfoResult;
            try {
                videoInfoResult = JsonUtils.getGson().fromJson(response, SingleVideoInfoDTO.class);
            } catch (JsonParseException e) {
                return CloudResponseHelper.failureResponse(-1, "result is invalid");
            }
            if (videoInfoResult == null) {
                return CloudResponseHelper.failureResponse(-1, "result is empty");
            }

            // Each response yields one item only, reported with the given page index and a size of
            // 1.
            SubVideoDataItem item = new SubVideoDataItem();
            item.duration = videoInfoResult.duration;
            item.vid = videoInfoResult.vid;
            item.picUrl = videoInfoResult.picUrl;
            item.recordHistory = videoInfoResult.recordHistory;
            item.title = videoInfoResult.title;

            // When the direct picture URL is empty, the pic640x360 entry of picMap is used
            // instead; that entry may itself be null.
            if (TextUtils.isEmpty(item.picUrl) && videoInfoResult.picMap != null) {
                item.picUrl = videoInfoResult.picMap.get("pic640x360");
            }

            // extendField is created only when a type is present, and then holds just the "type"
            // key with its int value.
            if (videoInfoResult.extendField != null && videoInfoResult.extendField.type != null) {
                item.extendField = new HashMap<>();
                item.extendField.put("type", videoInfoResult.extendField.type.intVal);
            }

            // A null or empty tag list leaves stBottomTags unset rather than empty. Each DTO tag
            // is copied field by field: URL, height and width.
            if (videoInfoResult.stBottomTags != null && !videoInfoResult.stBottomTags.isEmpty()) {
                item.stBottomTags = new ArrayList<>();

                for(BottomTagDTO tagDTO:videoInfoResult.stBottomTags) {
                    BottomTag tag = new BottomTag();
                    tag.strPicUrl = tagDTO.strPicUrl;
                    tag.height = tagDTO.height;
                    tag.width = tagDTO.width;
                    item.stBottomTags.add(tag);
                }
            }

            if (videoInfoResult.disabledFunctions != null && videoInfoResult.disabledFunctions.length > 0) {
                // Arrays.asList is fixed-size and backed by the DTO array, so it is copied into a
                // new ArrayList that can be changed on its own.
                item.disabledFunctions = new ArrayList<>(Arrays.asList(videoInfoResult.disabledFunctions));
            }

            final List<SubVideoDataItem> dataItems = new ArrayList<>();
            dataItems.add(item);
            return CloudResponseHelper.successResponse(0, page, 0, dataItems.size(), dataItems);
        }
    }
}
