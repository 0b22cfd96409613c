/*
 * Value type naming a push group by type and id. Equality and hash both use the two fields and
 * tolerate nulls, so instances with equal fields land on the same hash-map entry. toString renders
 * the group as JSON.
 */
package com.tencent.smartscreen.video.push.wss.entity;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Objects;

/**
 * A push group, named by type and id; it keys the group listeners of a channel.
 */
@Keep
public class Group implements Serializable {
    public String type;
    public String id;

    public Group(String type, String id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Group)) {
            return false;
        }
        Group other = (Group) o;
        return Objects.equals(type, other.type) && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, id);
    }

    @Override
    public String toString() {
        // Gives for example {"type":"a","id":"1"}. A null field is left out, because
        // JSONObject.put with a null value removes the key.
        JSONObject root = new JSONObject();
        try {
            root.put("type", type);
            root.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }
}
