/*
 * Holds the settings for opening the connection: host, CGI path, timeout and category, plus user,
 * TV and uuid. toString dumps these as JSON, reducing the user to type and id and the TV to guid,
 * name, qua and state. A JSON failure is reported through InteractLog instead of as a printed
 * stack trace.
 */
package com.tencent.smartscreen.video.push.wss.request;

import androidx.annotation.Keep;

import com.tencent.smartscreen.video.push.data.TvInfo;
import com.tencent.smartscreen.video.push.data.UserInfo;
import com.tencent.smartscreen.video.push.log.InteractLog;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ConnectParam {
    private static final String TAG = "ConnectParam";

    public String wssHost;
    public String wssCgi;
    /**
     * Stays 3000 unless a caller sets another value.
     */
    public long connectTimeOut = 3000;// 超时时间
    public String category;

    public UserInfo userInfo;
    public TvInfo tvInfo;
    public String uuid;

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
            root.put("wssHost", wssHost);
            root.put("wssCgi", wssCgi);
            // A null userInfo or tvInfo gives an empty object rather than a missing key.
            JSONObject user = new JSONObject();
            if (userInfo != null) {
                user.put("type", userInfo.type);
                user.put("id", userInfo.id);
            }
            root.put("userInfo", user);
            JSONObject tv = new JSONObject();
            if (tvInfo != null) {
                // The TV's qua is written as stored, not URL-decoded as BindReq does.
                tv.put("guid", tvInfo.guid);
                tv.put("name", tvInfo.name);
                tv.put("qua", tvInfo.qua);
                tv.put("state", tvInfo.state);
            }
            root.put("tvInfo", tv);

            root.put("category", category);
            root.put("connectTimeOut", connectTimeOut);
            root.put("uuid", uuid);
        } catch (JSONException e) {
            InteractLog.logError(TAG, "ConnectParam parse to json string fail: " + e);
        }
        return root.toString();
    }
}
