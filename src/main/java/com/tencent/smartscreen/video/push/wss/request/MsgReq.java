/*
 * Builds a "msg" request sent from this TV. The constructor builds the source device from
 * PushUtils' current user and TV info, and the caller sets dest afterwards. toString writes type,
 * category, source, dest, msg and sendSeq, with {} for a missing source or dest.
 */
package com.tencent.smartscreen.video.push.wss.request;

import androidx.annotation.Keep;

import com.tencent.smartscreen.video.push.PushUtils;
import com.tencent.smartscreen.video.push.wss.entity.Dest;
import com.tencent.smartscreen.video.push.wss.entity.Source;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MsgReq {
    public String type;
    public String category;
    public Source source;
    public Dest dest;
    public String msg;
    public long sendSeq = 0;

    public MsgReq(String category, String uuid, String msg, long sendSeq) {
        this.category = category;
        this.type = "msg";
        this.source = new Source();
        // BaseReq serves only to build a Device with the given uuid, and its type is not used.
        // Each message gets a new Device.
        BaseReq baseReq = new BaseReq("msg", PushUtils.createUserInfo(), PushUtils.createTvInfo(), uuid);
        source.device = baseReq.device;
        this.msg = msg;
        this.sendSeq = sendSeq;
    }

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
            root.put("type", type);
            root.put("category", category);
            if (source != null) {
                root.put("source", new JSONObject(source.toString()));
            } else {
                root.put("source", new JSONObject());
            }
            if (dest != null) {
                root.put("dest", new JSONObject(dest.toString()));
            } else {
                root.put("dest", new JSONObject());
            }
            root.put("msg", msg);
            // The key is camelCase sendSeq, unlike snake_case keys such as last_seq in Device.
            root.put("sendSeq", sendSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }
}
