/*
 * Polls the push-message endpoint for QR scan status. requestWithParams checks for an ack sequence
 * and a device id, then sends PushMsgPollRequest, and request parses the response text. On the
 * first scan report with ret 0, it stores the event code and the parsed info object in its public
 * fields and calls onSuccess; every other outcome ends in onFailure.
 */
package com.tencent.smartscreen.video.login;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.model.BaseModel;
import com.tencent.smartscreen.video.model.ModelCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过pushmsg接口解析扫码情况
 */
public class PushMsgPollModel extends BaseModel<PushMsgPollModel, String> {
    private static final String TAG = "PushMsgPollModel";
    /**
     * Event code from the accepted scan report; it is set only on success, together with pushMsg.
     */
    public int event;
    public JSONObject pushMsg;

    private void onPollSuccess(int event, JSONObject object, final ModelCallback<PushMsgPollModel> callback) {
        this.event = event;
        this.pushMsg = object;
        if (callback != null) {
            callback.onSuccess(this);
        }
    }

    @Override
    public void request(String data, ModelCallback<PushMsgPollModel> callback) {
        KTLog.d(TAG, "onRequestSuccess data=" + data);
        try {
            JSONObject response = new JSONObject(data);
            boolean success = true;
            JSONObject result = response.optJSONObject("result");
            if (null != result) {
                // A result object with a non-zero code fails the whole response; a missing result
                // or a missing code counts as success.
                if (result.has("code") && result.getInt("code") != 0) {
                    success = false;
                }
            }
            if (success) {
                JSONArray array = response.optJSONArray("msgs");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        JSONObject msg;
                        if (TextUtils.equals("tv_web", item.optString("category")) && TextUtils.equals("msg", item.optString("type"))) {
                            msg = item.getJSONObject("msg");
                        } else {
                            continue;
                        }
                        // Only scanreport messages are examined; other types are skipped.
                        if (!TextUtils.equals("scanreport", msg.optString("type"))) {
                            continue;
                        }
                        JSONObject msgObj = msg.getJSONObject("msg");
                        String info = msgObj.optString("info");
                        // break ends the scan at the first scanreport with empty info or non-zero
                        // ret, so later messages are never read and onFailure follows. Example:
                        // msgs [other, scanreport ret=1, scanreport ret=0] fails at the second
                        // item.
                        if (TextUtils.isEmpty(info)) {
                            break;
                        }
                        JSONObject infoObj = new JSONObject(info);
                        if (infoObj.getInt("ret") != 0) {
                            break;
                        }
                        // getInt throws when event is missing, which lands in the catch and ends
                        // in onFailure.
                        onPollSuccess(infoObj.getInt("event"), infoObj, callback);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            KTLog.e(TAG, "push msg parse fail, " + e.getMessage());
        }
        // Reached on a non-zero result code, when no message matches, after an early break, or
        // after a JSON error.
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public void requestWithParams(ModelCallback<PushMsgPollModel> callback, Object... params) {
        // params must be exactly a Long ack sequence followed by a String device id; an Integer
        // first argument fails this check.
        if (params == null || params.length != 2 || !(params[0] instanceof Long)
                || !(params[1] instanceof String)) {
            KTLog.e(TAG, "request push msg poll fail, args is invalid");
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        HttpHelper.send(new PushMsgPollRequest((Long) params[0], (String) params[1]),
                new ModelRequestCallback(callback));
    }
}
