/*
 * Describes a video-details request made of lid, cid, vid, historyVid, an expansion map and a
 * session id, and encodes it as JCE tags 0 to 5. Unlike the feed-list request, no field is
 * required in either direction. writeTo skips every null field, and readFrom reads every tag as
 * optional.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class AudioBoxVideoDetailsRequest extends JceStruct {

    /**
     * This is the sample map for readFrom. Its single empty-string entry gives the reader the
     * String-to-String types for tag 4.
     */
    static Map<String, String> cache_expansionMap;
    public String lid;
    public String cid;
    public String vid;
    public String historyVid;
    public Map<String, String> expansionMap;
    public String sessionId;

    static {
        cache_expansionMap = new HashMap<>();
        cache_expansionMap.put("","");
    }

    public AudioBoxVideoDetailsRequest() {
        this.lid = "";
        this.cid = "";
        this.vid = "";
        this.historyVid = "";
        this.expansionMap = null;
        this.sessionId = "";
    }

    /**
     * The arguments replace the empty defaults set just above, so any null passed here makes
     * writeTo omit that tag.
     */
    public AudioBoxVideoDetailsRequest(String lid, String cid, String vid, String historyVid, Map<String, String> expansionMap, String sessionId) {
        this.lid = "";
        this.cid = "";
        this.vid = "";
        this.historyVid = "";
        this.expansionMap = null;
        this.sessionId = "";
        this.lid = lid;
        this.cid = cid;
        this.vid = vid;
        this.historyVid = historyVid;
        this.expansionMap = expansionMap;
        this.sessionId = sessionId;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.lid != null) {
            jceOutputStream.write(this.lid, 0);
        }
        if (this.cid != null) {
            jceOutputStream.write(this.cid, 1);
        }
        if (this.vid != null) {
            jceOutputStream.write(this.vid, 2);
        }
        if (this.historyVid != null) {
            jceOutputStream.write(this.historyVid, 3);
        }
        if (this.expansionMap != null) {
            jceOutputStream.write(this.expansionMap, 4);
        }
        if (this.sessionId != null) {
            jceOutputStream.write(this.sessionId, 5);
        }
    }

    /**
     * Every tag is read with the required flag off, so an absent tag never makes decoding fail.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.lid = jceInputStream.readString(0, false);
        this.cid = jceInputStream.readString(1, false);
        this.vid = jceInputStream.readString(2, false);
        this.historyVid = jceInputStream.readString(3, false);
        this.expansionMap = (Map) jceInputStream.read(cache_expansionMap, 4, false);
        this.sessionId = jceInputStream.readString(5, false);
    }
}
