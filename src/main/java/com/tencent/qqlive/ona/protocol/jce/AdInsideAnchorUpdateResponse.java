/*
 * Holds the reply to an anchor update: an error code and message, a list of anchor items and a map
 * from strings to string lists, encoded and decoded with JCE under tags 0 to 3. errCode is the
 * only field written without a null check and the only one read as required, so decoding a stream
 * without tag 0 fails, while the other three tags are optional. The static block gives readFrom
 * typed templates for the list and the map.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AdInsideAnchorUpdateResponse extends JceStruct {
    static ArrayList<AdAnchorItem> cache_anchorItemList = null;
    static Map<String, ArrayList<String>> cache_filterMap = null;
    public ArrayList<AdAnchorItem> anchorItemList = null;
    public int errCode = 0;
    public String errMsg = "";
    public Map<String, ArrayList<String>> filterMap = null;

    static {
        // One sample AdAnchorItem in the list and one String to ArrayList<String> entry in the map
        // supply the element types the decoder needs.
        cache_anchorItemList = new ArrayList<>();
        cache_anchorItemList.add(new AdAnchorItem());
        cache_filterMap = new HashMap<>();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("");
        cache_filterMap.put("", arrayList);
    }

    public AdInsideAnchorUpdateResponse() {
    }

    public AdInsideAnchorUpdateResponse(int errCode, String errMsg, ArrayList<AdAnchorItem> anchorItemList, Map<String, ArrayList<String>> filterMap) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.anchorItemList = anchorItemList;
        this.filterMap = filterMap;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Written even when 0, since an int has no null state and readFrom demands this tag.
        jceOutputStream.write(this.errCode, 0);
        if (this.errMsg != null) {
            jceOutputStream.write(this.errMsg, 1);
        }
        if (this.anchorItemList != null) {
            jceOutputStream.write(this.anchorItemList, 2);
        }
        if (this.filterMap != null) {
            jceOutputStream.write(this.filterMap, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The true flag turns a missing tag 0 into a decode error instead of leaving the current
        // value in place.
        this.errCode = jceInputStream.read(this.errCode, 0, true);
        this.errMsg = jceInputStream.readString(1, false);
        this.anchorItemList = (ArrayList) jceInputStream.read(cache_anchorItemList, 2, false);
        // The raw casts bring the decoded collections back to the declared generic types; tags 2
        // and 3 mirror writeTo.
        this.filterMap = (Map) jceInputStream.read(cache_filterMap, 3, false);
    }
}
