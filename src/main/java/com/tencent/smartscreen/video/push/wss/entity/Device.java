/*
 * Describes this TV as a push device and turns it into the JSON object that the request classes
 * embed. The constructor fixes type "tv" and state "online", copies guid and name from the TvInfo,
 * and attaches a NetInfo shared by every Device. Other fields such as qua, tags and states are
 * left for callers like BindReq to fill before toString runs. toString writes each nested field as
 * an object or array, and writes it empty when the field is null.
 */
package com.tencent.smartscreen.video.push.wss.entity;

import androidx.annotation.Keep;

import com.tencent.smartscreen.video.push.data.TvInfo;
import com.tencent.smartscreen.video.push.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Device {
    /**
     * Created on the first construction and reused after that, so the MAC addresses are read only
     * once.
     */
    private static NetInfo mNetInfo;

    public String type;
    public String id;
    public UserInfo user = null;
    public String state;
    public NetInfo network = null;
    public String qua;
    public ArrayList<DeviceTag> tags = null;
    public String name;
    public List<CategoryState> states = null;
    public String uuid;

    public Device(UserInfo data, TvInfo tv, String uuid) {
        this.uuid = uuid;
        this.state = "online";
        this.type = "tv";
        // With a null tv, id and name stay null, and org.json's put then leaves those keys out.
        if (tv != null) {
            this.id = tv.guid;
            this.name = tv.name;
        }
        if (data != null) {
            this.user = data;
        }
        if (mNetInfo == null) {
            mNetInfo = new NetInfo();
        }
        this.network = mNetInfo;
    }

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
            root.put("type", type);
            root.put("id", id);
            // Only the user's type and id are sent, and the user object is empty when no user was
            // given.
            JSONObject userObj = new JSONObject();
            if (user != null) {
                userObj.put("type", user.type);
                userObj.put("id", user.id);
            }
            root.put("user", userObj);
            root.put("state", state);
            JSONObject netInfo = new JSONObject();
            if (network != null) {
                netInfo.put("wire_mac", network.wireMac);
                netInfo.put("wireless_mac", network.wirelessMac);
                netInfo.put("wifi_mac", network.wifiMac);
            }
            root.put("network", netInfo);
            root.put("qua", qua);

            JSONArray tagArr = new JSONArray();
            if (tags != null) {
                for (DeviceTag tag : tags) {
                    JSONObject tagObj = new JSONObject();
                    tagObj.put("type", tag.type);
                    tagObj.put("value", tag.value);
                    tagArr.put(tagObj);
                }
            }
            root.put("tags", tagArr);
            root.put("name", name);
            root.put("uuid", uuid);

            // Each CategoryState becomes {category, conn_state, last_seq}. For example, a new
            // state for "cast" gives conn_state "online" and last_seq 0.
            JSONArray states = new JSONArray();
            if (this.states != null) {
                for (CategoryState state : this.states) {
                    JSONObject stateObj = new JSONObject();
                    stateObj.put("category", state.category);
                    stateObj.put("conn_state", state.connState);
                    stateObj.put("last_seq", state.lastSeq);

                    states.put(stateObj);
                }
            }
            root.put("states", states);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }
}
