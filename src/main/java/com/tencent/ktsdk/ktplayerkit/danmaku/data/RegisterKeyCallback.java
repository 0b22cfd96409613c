/*
 * Receives the register-key reply for one video and turns it into a LoadResult for
 * DanmakuDataManager.onRegisterKeyResponse. The JSON is walked through data.mapResouceInfo to the
 * entry keyed by pid, or by vid when pid is empty. A missing key, nonzero errCode or ret, or any
 * parse failure yields a null result. onFailed passes the loader error instead, and the manager is
 * held weakly, so a reply arriving after it is collected is dropped.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.data;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuDataLoader;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册弹幕回调
 */
public final class RegisterKeyCallback implements IKTDanmakuDataLoader.IDataLoaderCallback {
    WeakReference<DanmakuDataManager> callbackOwner;
    String vid;
    String pid;

    public RegisterKeyCallback(DanmakuDataManager owner, String vid, String pid) {
        callbackOwner = new WeakReference<>(owner);
        this.vid = vid;
        this.pid = pid;
    }

    /**
     * Maps both an empty value and the literal text "null" to null; a missing key still throws
     * JSONException from getString.
     */
    private static String getStringOrNull(final JSONObject json, final String key) throws JSONException {
        String s = json.getString(key);
        if (s.equals("null") || TextUtils.isEmpty(s)) {
            s = null;
        }
        return s;
    }

    @Override
    public void onFailed(IKTDanmakuDataLoader.DanmakuDataLoaderError error) {
        KTPlayerLog.e("KTPlayer-DM[DMLog]", "[DM][NET][loadRegisterKey][response] onFailed; errCode = "+ error.errCode +", msg = " + error.errMsg);
        // Passing the error sends the manager down its failure branch, which resets and stops it
        // when the vid still matches.
        final DanmakuDataManager owner = callbackOwner.get();

        if (owner != null) {
            owner.onRegisterKeyResponse(null, vid, error);
        }
    }

    @Override
    public void onSuccess(String jsonString, boolean fromCache) {
        LoadResult resouceInfo = null;
        try {
            if (TextUtils.isEmpty(jsonString)) {
                KTPlayerLog.e("KTPlayer-DM[DMLog]","start parse get empty s");
            } else {
                JSONObject json = new JSONObject(jsonString);
                // Without a "result" key nothing is parsed and the manager gets a null result; a
                // missing "data" or "errCode" throws and ends the same way.
                if (json.has("result")) {
                    JSONObject data = json.getJSONObject("data");
                    int status = data.getInt("errCode");
                    if (status == 0) {
                        JSONObject result = json.getJSONObject("result");
                        // A missing ret counts as -1, so only an explicit 0 produces a resource.
                        int state = result.optInt("ret", -1);
                        if (state == 0) {
                            JSONObject resouceInfo2 = data.getJSONObject("mapResouceInfo");
                            JSONObject resouceInfo3;
                            if (TextUtils.isEmpty(pid)) {
                                resouceInfo3 = resouceInfo2.getJSONObject(vid);
                            } else {
                                resouceInfo3 = resouceInfo2.getJSONObject(pid);
                            }
                            resouceInfo = new LoadResult();
                            // 1 when the entry was found by pid, 2 when by vid; the manager sends
                            // it as the resource type of each comment request.
                            resouceInfo.code = TextUtils.isEmpty(pid)?2:1;
                            // title, subtitle and url carry vid, pid and cid; the manager reads
                            // them back under these names, e.g. isSameVideo compares title with
                            // the playing vid.
                            resouceInfo.title = getStringOrNull(resouceInfo3, "vid");
                            resouceInfo.subtitle = getStringOrNull(resouceInfo3, "pid");
                            resouceInfo.url = getStringOrNull(resouceInfo3, "cid");
                            String message = getStringOrNull(resouceInfo3, "DMContentKey");
                            if (null != message) {
                                // The key is stored URL-encoded, and the manager passes it to
                                // setDmkey as stored.
                                resouceInfo.message = URLEncoder.encode(message);
                            }
                            // Each of these getInt calls throws when its key is missing, which
                            // discards the whole result through the catch below.
                            resouceInfo.status = resouceInfo3.getInt("isOpened");
                            resouceInfo.count = resouceInfo3.getInt("isDisplay");
                            resouceInfo.total = resouceInfo3.getInt("isBubbleFlg");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // No partial result survives a JSON error, so the manager sees the same null as for an
            // empty reply.
            resouceInfo = null;
        }


        KTPlayerLog.c("KTPlayer-DM[DMLog]","[DM][NET][loadRegisterKey][response] onSuccess; resouceInfo = " + resouceInfo );

        final DanmakuDataManager callbackOwner = this.callbackOwner.get();
        if (callbackOwner == null) {
            return;
        } else {
            // With a null result and a null error the manager takes its reset branch for the
            // matching video rather than its failure branch.
            if (resouceInfo != null) {
                callbackOwner.onRegisterKeyResponse(resouceInfo, vid, null);
            } else {
                callbackOwner.onRegisterKeyResponse(null, vid, null);
            }
        }
    }
}
