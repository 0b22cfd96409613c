/*
 * Fetches ad video play addresses synchronously in its constructor. It builds a video-info CGI URL
 * from the vids and the request's format and platform, GETs it through LivesService.get, and reads
 * the JSON into VideoEntry objects plus the shared code format and rate. Construction blocks on
 * the network, so it must not run on the Android main thread.
 */
package com.tencent.ads.data;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.common.dataservice.lives.LivesService;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.view.AdRequest;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The play addresses of ad videos: asks the ad server's video-info CGI for the vids ("v1|v2") in
 * the request's definition, and keeps each video's URLs and size with the answer's code format
 * and rate. A failed lookup leaves no entries.
 */
public class AdCGIResponse {
    private static final String TAG = "AdCGIResponse";

    private final ArrayList<VideoEntry> videoEntries = new ArrayList<>();
    private String codeFormat;
    private String codeRate;

    public AdCGIResponse(AdRequest adRequest, String vids) {
        // Uri.Builder encodes the values, so the "|" between vids is sent percent-encoded.
        String url = Uri.parse(AdConfig.getInstance().getVideoInfoUrl()).buildUpon()
                .appendQueryParameter("vids", vids)
                .appendQueryParameter("defn", String.valueOf(adRequest.getFmt()))
                .appendQueryParameter("platform", String.valueOf(adRequest.getPlatform()))
                .build().toString();
        try {
            JSONObject answer = new JSONObject(LivesService.get(url));
            // optString gives "" for a missing key, so these read empty rather than null after a
            // readable answer; a failure before this line leaves them null.
            codeFormat = answer.optString("codeFormat");
            codeRate = answer.optString("codeRate");
            // getJSONArray and getString throw when "videos", "urls" or "vid" is missing, and the
            // catch then keeps whatever entries were already added.
            JSONArray videos = answer.getJSONArray("videos");
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                ArrayList<String> urls = new ArrayList<>();
                JSONArray list = video.getJSONArray("urls");
                for (int j = 0; j < list.length(); j++) {
                    urls.add(list.getString(j));
                }
                // A missing fileSize reads as 0.
                videoEntries.add(new VideoEntry(video.getString("vid"), urls, video.optLong("fileSize")));
            }
        } catch (Exception e) {
            // Every failure, network or JSON, is only logged; callers can tell it only from the
            // entry list and code fields.
            AdCoreLog.w(TAG, "video info failed for " + vids + ": " + e);
        }
    }

    public ArrayList<VideoEntry> getVideoEntries() {
        return videoEntries;
    }

    public String getCodeFormat() {
        return codeFormat;
    }

    public String getCodeRate() {
        return codeRate;
    }

    /** One ad video: its vid, play URLs and file size. */
    public static class VideoEntry {
        private final String vid;
        private final ArrayList<String> urlList;
        private final long fileSize;

        VideoEntry(String vid, ArrayList<String> urlList, long fileSize) {
            this.vid = vid;
            this.urlList = urlList;
            this.fileSize = fileSize;
        }

        public String getVid() {
            return vid;
        }

        public ArrayList<String> getUrlList() {
            return urlList;
        }

        public long getFileSize() {
            return fileSize;
        }
    }
}
