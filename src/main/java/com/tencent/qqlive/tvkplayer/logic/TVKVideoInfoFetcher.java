/*
 * Turns a vid and definition into a TVKVideoInfo and always answers through a Callback posted to
 * the main looper. An open first takes and removes any answer a preload stored under the same vid
 * and definition. Otherwise, play type 3 with a concrete definition reads the download's recorded
 * answer from the data transport. Anything else goes to the vinfo host through the shared HTTP
 * processor. Both the online and offline answers go through parse, which also builds the CGI
 * record used by downloads.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.plugin.logo.utils.LogoConfigParser;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.HttpProcessorHolder;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The video-info request: vid and definition to play URL, duration, definitions, preview
 * sprites, logos and subtitles, asked of the host config's "vinfo_cgi_host" through the player's
 * HTTP processor.
 * Answers of a preload are kept per vid and definition, and an open takes them from there.
 */
public final class TVKVideoInfoFetcher {
    private static final String TAG = "TVKPlayer[TVKVideoInfoFetcher]";
    /** Model of video-info errors, as reported to OnErrorListener. */
    public static final int ERROR_MODEL_VINFO = 101;
    /** The request did not reach the server, or the answer was unreadable. */
    public static final int ERROR_NETWORK = 1401;
    /**
     * Used when there is no vid or host, when an answer cannot be parsed, and when an offline
     * record fails to parse.
     */
    public static final int ERROR_BAD_RESPONSE = 1402;
    /** The server's error code "em" is reported on top of this base: em 404 is 1300404. */
    public static final int ERROR_VINFO_BASE = 1300000;
    /** Play type 3 with no offline record of the vid and definition: off wifi an error, on wifi the player goes online. */
    public static final int ERROR_NO_OFFLINE_RECORD = 1401024;
    public static final int ERROR_NO_OFFLINE_RECORD_ON_WIFI = 1401025;
    /**
     * The timeout passed to the HTTP processor for each online request.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * Preloaded answers keyed by key(vid, definition). It is concurrent because the HTTP callback
     * writes it while fetch and forget read and remove entries from other threads.
     */
    private static final Map<String, TVKVideoInfo> PRELOADED = new ConcurrentHashMap<>();

    public interface Callback {
        void onSuccess(TVKVideoInfo videoInfo);

        void onFailure(int model, int code, String message);
    }

    private TVKVideoInfoFetcher() {
    }

    /**
     * Carries the server's nonzero "em" so that onSuccess can report it apart from other parse
     * failures.
     */
    private static final class VinfoError extends Exception {
        final int em;

        VinfoError(int em, String message) {
            super(message);
            this.em = em;
        }
    }

    private static String key(String vid, String definition) {
        // A null definition makes the same key as an empty one: vid "a" gives "a|" either way.
        return vid + "|" + (definition == null ? "" : definition);
    }

    public static boolean isPreloaded(String vid, String definition) {
        return PRELOADED.containsKey(key(vid, definition));
    }

    public static void forget(String vid, String definition) {
        PRELOADED.remove(key(vid, definition));
    }

    /**
     * Answers on the main thread. With preload, the answer is also kept for a later open.
     */
    public static void fetch(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition,
                             final boolean preload, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String vid = videoInfo.getVid();
        final String cacheKey = key(vid, definition);
        // A preload always goes to the network and replaces any stored answer. A normal open
        // removes what it takes, so each preloaded answer serves one open only.
        TVKVideoInfo cached = preload ? null : PRELOADED.remove(cacheKey);
        if (cached != null) {
            TVKLogger.info(TAG, "fetch, preloaded info used, vid:" + vid);
            main.post(() -> callback.onSuccess(cached));
            return;
        }
        // An "auto", empty or null definition falls through to the online request even for play
        // type 3.
        if (videoInfo.getPlayType() == 3 && !TextUtils.isEmpty(vid) && !TextUtils.isEmpty(definition)
                && !"auto".equals(definition)) {
            fetchOffline(vid, definition, main, callback);
            return;
        }
        String host = TVKSDKMgr.getVinfoHost();
        // An empty vid is reported first. "no vinfo host" appears only when the vid is present.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(vid)) {
            main.post(() -> callback.onFailure(ERROR_MODEL_VINFO, ERROR_BAD_RESPONSE,
                    TextUtils.isEmpty(vid) ? "no vid" : "no vinfo host"));
            return;
        }
        // A null definition is sent as an empty "defn" parameter.
        Uri.Builder uri = Uri.parse(host).buildUpon()
                .appendQueryParameter("vid", vid)
                .appendQueryParameter("defn", definition == null ? "" : definition)
                .appendQueryParameter("charge", videoInfo.isNeedCharge() ? "1" : "0")
                .appendQueryParameter("platform", TVKSDKMgr.getPlatform());
        // appendQueryParameter adds to the query rather than replacing, so an extra key equal to
        // one above is sent twice.
        for (Map.Entry<String, String> entry : videoInfo.getExtraRequestParamsMap().entrySet()) {
            uri.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        Map<String, String> headers = new HashMap<>();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getLoginCookie())) {
            headers.put("Cookie", userInfo.getLoginCookie());
        }
        final String url = uri.build().toString();
        TVKLogger.info(TAG, "fetch " + url + (preload ? " (preload)" : ""));
        HttpProcessorHolder.getProcessor().getAsync(url, headers, TIMEOUT_MS, new ITVKHttpProcessor.ITVKHttpCallback() {
            @Override
            public void onSuccess(ITVKHttpProcessor.HttpResponse response) {
                final TVKVideoInfo info;
                try {
                    // This runs on whichever thread the HTTP processor calls back on, not on the
                    // main thread.
                    info = parse(new String(response.mData, StandardCharsets.UTF_8));
                } catch (VinfoError e) {
                    main.post(() -> callback.onFailure(ERROR_MODEL_VINFO, ERROR_VINFO_BASE + e.em, e.getMessage()));
                    return;
                } catch (Exception e) {
                    TVKLogger.error(TAG, "bad vinfo answer: " + e);
                    main.post(() -> callback.onFailure(ERROR_MODEL_VINFO, ERROR_BAD_RESPONSE, e.toString()));
                    return;
                }
                // The answer is stored before success is posted. That lets a preload's success
                // callback find it and forget it when the preload was already stopped.
                if (preload) {
                    PRELOADED.put(cacheKey, info);
                }
                main.post(() -> callback.onSuccess(info));
            }

            @Override
            public void onFailure(int responseCode, int errCode, String errMsg) {
                main.post(() -> callback.onFailure(ERROR_MODEL_VINFO,
                        responseCode > 0 ? responseCode : ERROR_NETWORK, errMsg));
            }
        });
    }

    /** An offline record's video info is the answer recorded at its download, asked of the data transport. */
    private static void fetchOffline(String vid, String definition, Handler main, Callback callback) {
        String recorded = TPDataTransportMgr.checkVideoStatus(vid, definition);
        if (TextUtils.isEmpty(recorded)) {
            // The wifi check happens when the answer is sent, so the same missing record gives a
            // different code depending on the network at that moment.
            int code = isWifi() ? ERROR_NO_OFFLINE_RECORD_ON_WIFI : ERROR_NO_OFFLINE_RECORD;
            main.post(() -> callback.onFailure(ERROR_MODEL_VINFO, code, "no offline record of " + vid + "." + definition));
            return;
        }
        TVKLogger.info(TAG, "fetch, offline record used, vid:" + vid);
        try {
            // Parsing happens synchronously on the caller's thread. Only the callback is posted.
            TVKVideoInfo info = parse(recorded);
            main.post(() -> callback.onSuccess(info));
        } catch (Exception e) {
            main.post(() -> callback.onFailure(ERROR_MODEL_VINFO, ERROR_BAD_RESPONSE, e.toString()));
        }
    }

    private static boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) TVKCommParams.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network counts as not wifi.
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Reads the server's JSON answer, as the player and as a download (the CGI info) read it; an
     * answer whose "em" is not 0 or that has no URL is an error.
     */
    static TVKVideoInfo parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        // A missing "em" counts as success.
        int em = json.optInt("em", 0);
        if (em != 0) {
            throw new VinfoError(em, "vinfo error " + em + ": " + json.optString("msg"));
        }
        TVKVideoInfo info = new TVKVideoInfo();
        info.setVid(json.getString("vid"));
        info.setTitle(json.optString("title"));
        info.setDuration(json.optLong("duration"));
        info.setFileSize(json.optLong("filesize"));
        // When "st" is absent it defaults to 2, while the other numeric fields default to 0.
        info.setSt(json.optInt("st", 2));
        info.setPayCh(json.optInt("paych"));
        info.setPlayUrl(json.getString("url"));
        info.setWidth(json.optInt("width"));
        info.setHeight(json.optInt("height"));
        String current = json.optString("defn");
        JSONArray defns = json.optJSONArray("defns");
        for (int i = 0; defns != null && i < defns.length(); i++) {
            JSONObject item = defns.getJSONObject(i);
            TVKNetVideoInfo.DefnInfo defn = new TVKNetVideoInfo.DefnInfo();
            defn.setDefn(item.optString("defn"));
            defn.setDefnName(item.optString("name"));
            defn.setDefnId(item.optInt("id"));
            defn.setVip(item.optInt("vip"));
            info.getDefinitionList().add(defn);
            // The current definition is the list entry whose defn equals the top-level "defn". If
            // none matches, it stays unset and the CGI format id below becomes 0.
            if (defn.getDefn().equals(current)) {
                info.setCurDefinition(defn);
            }
        }
        JSONObject preview = json.optJSONObject("preview");
        if (preview != null) {
            info.setPLType(preview.optInt("pltype"));
            info.setPLString(preview.optString("pl"));
            info.setLnk(preview.optString("lnk"));
        }
        info.getLogoList().addAll(LogoConfigParser.logos(json.optJSONArray("logos")));
        JSONArray subtitles = json.optJSONArray("subtitles");
        for (int i = 0; subtitles != null && i < subtitles.length(); i++) {
            JSONObject item = subtitles.getJSONObject(i);
            TVKNetVideoInfo.SubTitle subTitle = new TVKNetVideoInfo.SubTitle();
            subTitle.setmName(item.optString("name"));
            subTitle.setmLang(item.optString("lang"));
            // Each subtitle carries exactly one URL, which is empty when the item has none.
            subTitle.getUrlList().add(item.optString("url"));
            info.getSubTitleList().add(subTitle);
        }
        TVKCGIVideoInfo cgi = new TVKCGIVideoInfo();
        cgi.setVid(info.getVid());
        cgi.setDltype(1);
        cgi.setSelectedFormat(current);
        // The key is built from the vid and the current definition, for example "v1" and "shd"
        // give "v1.shd". An empty defn gives "v1.".
        cgi.setKeyid(info.getVid() + "." + current);
        cgi.setSelectedFormatID(info.getCurDefinition() == null ? 0 : info.getCurDefinition().getDefnId());
        cgi.setSelectedFilesize(info.getFileSize());
        cgi.setTd(info.getDuration());
        cgi.setCh(info.getPayCh());
        cgi.setLnk(info.getLnk());
        cgi.getUrlList().add(info.getPlayUrl());
        // The raw answer text is kept unchanged alongside the parsed fields.
        cgi.setVinfoXml(body);
        info.setCGIVideoInfo(cgi);
        return info;
    }
}
