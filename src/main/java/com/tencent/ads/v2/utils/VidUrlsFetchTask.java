/*
 * Makes one video-info request for all the vids, joined by "|", so vids a and b become "a|b". Each
 * returned entry's URL list goes into a JSON object under its vid, and the object's text is posted
 * back to the page's callback id.
 */
package com.tencent.ads.v2.utils;

import android.text.TextUtils;

import com.tencent.adcore.plugin.AdCoreBaseMraidAdView;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.AdCGIResponse;
import com.tencent.ads.view.AdRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the play URLs of the vids a rich-media page asks for and hands them, as a JSON object of
 * vid to URL list, to the page's callback.
 */
public class VidUrlsFetchTask implements Runnable {
    private final String[] vids;
    private final AdRequest adRequest;
    private final AdCoreBaseMraidAdView mraidAdView;
    private final String callbackId;

    public VidUrlsFetchTask(String[] vids, AdRequest adRequest, AdCoreBaseMraidAdView mraidAdView, String callbackId) {
        this.vids = vids;
        this.adRequest = adRequest;
        this.mraidAdView = mraidAdView;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        // Without vids, a request or a page view there is nothing to fetch or answer, so the page
        // gets no callback at all.
        if (vids == null || adRequest == null || mraidAdView == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            for (AdCGIResponse.VideoEntry entry : new AdCGIResponse(adRequest, TextUtils.join("|", vids)).getVideoEntries()) {
                result.put(entry.getVid(), new JSONArray(entry.getUrlList()));
            }
        } catch (JSONException e) {
            AdCoreLog.e("VidUrlsFetchTask", e);
        }
        // The callback goes through the view's post, so it runs on the view's thread rather than
        // on the fetching one.
        mraidAdView.post(() -> mraidAdView.callback(callbackId, result.toString()));
    }
}
