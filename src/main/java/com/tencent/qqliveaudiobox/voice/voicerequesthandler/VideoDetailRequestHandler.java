/*
 * Singleton voice handler that opens the video detail page for VIDEO intents. canHandle accepts
 * requests with an album id, or resume-play requests whose first search item is type 2 with an id,
 * and caches that id. handle builds a detail deeplink from the album or cached id, video id,
 * episode index and seek time, then opens it from the top activity. The cached id lives in the
 * singleton between the two calls, so canHandle must run before handle on the resume-play path.
 */
package com.tencent.qqliveaudiobox.voice.voicerequesthandler;

import android.app.Activity;

import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.voice.SearchItem;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.AbstractRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.IntentVoiceRequest;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.VoiceRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDetailRequestHandler extends AbstractRequestHandler {
    private static VideoDetailRequestHandler instance = new VideoDetailRequestHandler();
    /**
     * Written only by canHandle and read by handle when the request carries no album id; it keeps
     * the last value set.
     */
    private String cachedCid;

    private VideoDetailRequestHandler() {
    }

    public static VideoDetailRequestHandler getInstance() {
        return instance;
    }

    /**
     * Returns the first TIME slot's origin_word as seconds, so "90" gives 90. It returns -1 when
     * slots are empty, when no TIME slot exists, or when parsing or casting throws, since the
     * exception is logged and swallowed.
     */
    private long parseTimeSeconds(JSONArray slots) {
        long seconds = -1;
        if (slots.length() <= 0) {
            return seconds;
        }
        try {
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = (JSONObject) slots.get(i);
                if (slot.getString("slot_type").equalsIgnoreCase("TIME")) {
                    seconds = Long.valueOf((String) slot.get("origin_word"));
                    break;
                }
            }
        } catch (Exception e) {
            TvLog.error("DetailActivityVoiceRequestHandler", e.getMessage());
        }
        return seconds;
    }

    @Override
    public boolean canHandle(VoiceRequest request) {
        if (request.getRequestType() == 0) {
            IntentVoiceRequest intentVoiceRequest = (IntentVoiceRequest) request;
            // Service must equal VIDEO exactly here, while handle compares it ignoring case.
            if ("VIDEO".equals(intentVoiceRequest.getService())) {
                if (intentVoiceRequest.getAlbumId() != null && intentVoiceRequest.getAlbumId().length() > 0) {
                    return true;
                } else if ("RESUME_PLAY".equals(intentVoiceRequest.getOperation()) && intentVoiceRequest.getSearchItems().size() > 0) {
                    SearchItem item = intentVoiceRequest.getSearchItems().get(0);
                    if (item.getType() == 2 && !StringHelper.isNullOrEmpty(item.getId())) {
                        cachedCid = item.getId();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isEnabled() {
        // Reports whether the last handle call took the VIDEO branch; handle sets it true there
        // and false otherwise.
        return handled;
    }

    @Override
    public boolean handle(VoiceRequest request) {
        String url;
        if (request.getRequestType() == 0) {
            IntentVoiceRequest intentVoiceRequest = (IntentVoiceRequest) request;
            if ("VIDEO".equalsIgnoreCase(intentVoiceRequest.getService())) {
                handled = true;
                String cid = intentVoiceRequest.getAlbumId();
                String vid = intentVoiceRequest.getVideoId();
                int videoIndex = intentVoiceRequest.getSlotIndex(intentVoiceRequest.getSlots());
                // Seconds become milliseconds: 90 gives 90000.
                long duration = parseTimeSeconds(intentVoiceRequest.getSlots()) * 1000;
                // For cid abc, no vid, index 3 and 90 seconds, the query becomes
                // cid=abc&index=3&seekTime=90000&deeplink=true, followed by whatever buildParams
                // appends.
                url = "txvideo://v.qq.com/VideoDetailActivity?" +
                        "cid=" + (StringHelper.isNullOrEmpty(cid) ? cachedCid : cid);

                if (!StringHelper.isNullOrEmpty(vid)) {
                    url += "&vid=" + vid;
                }
                if (videoIndex != -1) {
                    url += "&index=" + videoIndex;
                }
                // a missing time slot yields -1 seconds, i.e. a negative duration
                if (duration >= 0) {
                    url += "&seekTime=" + duration;
                }

                url += "&deeplink=true";
                url += intentVoiceRequest.buildParams(intentVoiceRequest.getService(), intentVoiceRequest.getOperation());
                TvLog.info(VoiceSdk.TAG, "url = " + url);

                Activity activity = ActivityListManager.getTopActivity();
                RouterAdapter.open(activity, url);
                return true;
            }
        }
        handled = false;
        return false;
    }
}
