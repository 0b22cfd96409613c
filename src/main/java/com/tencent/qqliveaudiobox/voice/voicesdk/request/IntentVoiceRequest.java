/*
 * Wraps a semantic-parse JSON object and reads fields from it for voice handlers. Each getter
 * walks a fixed key path: intent, slot, or content_info with its album_rsp, app_rsp and video_rsp
 * sections. When a key is missing or holds the wrong type, the getter returns an empty string,
 * null, -1 or an empty list instead of throwing. The slot helpers take the array that getSlots
 * returns, and getSearchItems builds on getSearchDataList.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk.request;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.voice.SearchItem;
import com.tencent.qqliveaudiobox.voice.voicesdk.model.VoiceSdkModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description : json类型的语音数据包装成此对象，以进一步解析
 */
public class IntentVoiceRequest extends VoiceRequest {

    /**
     * Parsed voice payload; every getter reads from it and none writes to it.
     */
    private JSONObject json;
    private VoiceSdkModel model;

    public IntentVoiceRequest(JSONObject json) {
        requestType = 0;
        this.json = json;
    }

    /**
     * Joins the values as given: service "video" and operation "play" give
     * "&voice_service=video&voice_operation=play".
     */
    public String buildParams(String service, String operation) {
        return "&voice_service=" + service + "&voice_operation=" + operation;
    }

    /**
     * 获取专辑id
     */
    public String getAlbumId() {

        // Reads the path content_info.album_rsp.album_id; a missing object or a non-string value
        // throws inside the try and leaves the empty string.
        String albumId = "";
        try {
            albumId = (String) ((JSONObject) ((JSONObject) json.get("content_info")).get("album_rsp")).get("album_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return albumId;
    }

    public String getPackageName() {

        String pkgName = "";
        try {
            // Reads only the first entry of content_info.app_rsp.app_list; an empty array throws
            // and the result stays empty.
            pkgName = (String) ((JSONObject) ((JSONObject) ((JSONObject) json.get("content_info")).get("app_rsp")).getJSONArray("app_list").get(0)).get("package_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }

    /**
     * 获取语义操作
     */
    public String getOperation() {
        String operationStr = "";
        if (model != null) {
            throw new NullPointerException();
        }
        try {
            operationStr = (String) ((JSONObject) json.get("intent")).get("operation");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operationStr;
    }

    public String getService() {
        String serviceStr = "";
        if (model != null) {
            throw new NullPointerException();
        }
        try {
            serviceStr = (String) ((JSONObject) json.get("intent")).get("service");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceStr;
    }

    public JSONArray getSearchDataList() {
        try {
            // Returns null, not an empty array, when content_info.video_rsp.search_data_list is
            // absent or is not an array.
            return (JSONArray) ((JSONObject) ((JSONObject) json.get("content_info")).get("video_rsp")).get("search_data_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<SearchItem> getSearchItems() {

        // Items parsed before a failing entry are kept. For [{id:"a",type:2},{type:3}], getString
        // throws on the second entry, the loop stops and one item is returned. A null list throws
        // on length() and gives an empty list.
        List<SearchItem> searchItems = new ArrayList<>();
        JSONArray searchDataList = getSearchDataList();
        try {
            for (int i = 0; i < searchDataList.length(); i++) {
                JSONObject object = (JSONObject) searchDataList.get(i);
                String id = object.getString("id");
                int type = object.getInt("type");
                searchItems.add(new SearchItem(id, type));
            }

        } catch (Exception e) {

        }
        return searchItems;
    }

    public JSONArray getSlots() {
        if (model != null) {
            throw new NullPointerException();
        }
        try {
            // Null when the top-level slot key is missing or is not a JSONArray.
            return (JSONArray) json.get("slot");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     *  语音说第几个
     */
    public int getSlotIndex(JSONArray slotArray) {
        // Returns the first slot whose slot_type equals NUM, ignoring case, and parses its
        // slot_value string, so "3" gives 3. -1 means a null or empty array, no such slot, or a
        // value that is not a numeric string.
        if (slotArray != null && slotArray.length() > 0) {
            try {
                for (int i = 0; i < slotArray.length(); i++) {
                    JSONObject obj = (JSONObject) slotArray.get(i);
                    if (obj.getString("slot_type").equalsIgnoreCase("NUM")) {
                        return Integer.valueOf((String) obj.get("slot_value"));
                    }
                }
            } catch (Exception e) {
                TvLog.error("IntentVoiceRequest", "getSlotIndex error = " + e.getMessage());
            }
        }
        return -1;
    }

    /*
     *  语音说第百分比
     */
    public float getSlotPercentage(JSONArray slotArray) {
        if (slotArray != null && slotArray.length() > 0) {
            try {
                for (int i = 0; i < slotArray.length(); i++) {
                    JSONObject obj = (JSONObject) slotArray.get(i);
                    if (obj.getString("slot_type").equalsIgnoreCase("PERCENTAGE")) {
                        // Percentage slots are read from origin_word, not slot_value, so "50"
                        // gives 50.0; the matching rules and the -1.0 fallback are the same as in
                        // getSlotIndex.
                        return Float.valueOf((String) obj.get("origin_word"));
                    }
                }
            } catch (Exception e) {
                TvLog.error("IntentVoiceRequest", "getSlotPercentage error = " + e.getMessage());
            }
        }
        return -1.0f;
    }

    /**
     * 语义位
     */
    public String getSlotValue(String slotValueName) {
        String value = "";
        if (model != null) {
            throw new NullPointerException();
        }
        // getSlots may return null; the exception that length() then throws is caught, and the
        // empty string is returned.
        JSONArray slots = getSlots();
        try {
            for (int i = 0; i < slots.length(); i++) {
                JSONObject obj = (JSONObject) slots.get(i);
                // The first slot whose type matches, ignoring case, wins; later slots of the same
                // type are never read.
                if (obj.getString("slot_type").equalsIgnoreCase(slotValueName)) {
                    value = (String) obj.get("slot_value");
                    return value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getTips() {
        String tips = "";
        if (model != null) {
            return tips;
        }
        try {
            // optJSONObject and optString do not throw, so a missing content_info or tips key
            // gives an empty string.
            JSONObject contentInfo = json.optJSONObject("content_info");
            if (contentInfo != null) {
                tips = contentInfo.optString("tips");
            }
        } catch (Exception ex) {
            TvLog.error("IntentVoiceRequest", ex.getMessage());
        }
        return tips;
    }

    public String getVideoId() {

        String videoId = "";
        try {
            // Reads video_id from the same album_rsp object that getAlbumId uses; any failure
            // leaves the empty string.
            videoId = (String) ((JSONObject) ((JSONObject) json.get("content_info")).get("album_rsp")).get("video_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoId;
    }
}
