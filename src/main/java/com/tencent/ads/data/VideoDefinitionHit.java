/*
 * Holds a vid, a definition string and a hit flag stored as "Y" or "N", and toJson puts the three
 * under the keys vid, definition and hit.
 */
package com.tencent.ads.data;

import com.tencent.adcore.utility.AdCoreLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDefinitionHit {

    private String vid;
    private String definition;
    private String hit;

    public VideoDefinitionHit(String vid, String definition, boolean hit) {
        this.vid = vid;
        this.definition = definition;
        if (hit) {
            this.hit = "Y";
        } else {
            this.hit = "N";
        }
    }

    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            // A null vid or definition is left out of the object, because org.json removes a key
            // that is put with null.
            data.put("vid", vid);
            data.put("definition", definition);
            data.put("hit", hit);
        } catch (JSONException e) {
            AdCoreLog.e(e.getMessage());
        }
        return data;
    }
}
