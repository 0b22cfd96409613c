/*
 * Builds a request with a type, a category and a list of groups. Callers add Group entries to the
 * list made by the constructor, and toString writes each one as {type, id}.
 */
package com.tencent.smartscreen.video.push.wss.request;

import androidx.annotation.Keep;

import com.tencent.smartscreen.video.push.wss.entity.Group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class GroupReq {
    public String type;
    public String category;
    public List<Group> groups = null;

    public GroupReq(String type, String category) {
        this.type = type;
        this.category = category;
        // Starts empty so callers can add groups without a null check; if the list is later set to
        // null, it is still sent as [].
        groups = new ArrayList<>();
    }

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
            root.put("type", type);
            root.put("category", category);

            JSONArray groupArr = new JSONArray();
            if (groups != null) {
                // Only the type and id of each Group are sent.
                for (Group gr : groups) {
                    JSONObject group = new JSONObject();
                    group.put("type", gr.type);
                    group.put("id", gr.id);
                    groupArr.put(group);
                }
            }
            root.put("groups", groupArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }
}
