/*
 * Holds a video-details reply: an error code and message, the vid, lid and cid strings, a default
 * play key, a list of sequent play keys, a TemplateItem list and a pastCoverDataKey string, all
 * exchanged as JCE tags 0 to 8. readFrom mirrors writeTo tag for tag. It uses the two static
 * samples to decode the string list at tag 6 and the TemplateItem list at tag 7.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.jce.TemplateItem;

import java.util.ArrayList;

public final class AudioBoxVideoDetailsResponse extends JceStruct {

    /**
     * These are samples for readFrom: one empty string for tag 6 and one default TemplateItem for
     * tag 7 tell the reader which element type to build.
     */
    static ArrayList<String> cache_sequentPlayKeys = new ArrayList<>();
    static ArrayList<TemplateItem> cache_data;
    public int errCode;
    public String errMsg;
    public String vid;
    public String lid;
    public String cid;
    public String defaultPlayKey;
    public ArrayList<String> sequentPlayKeys;
    public ArrayList<TemplateItem> data;
    public String pastCoverDataKey;

    static {
        cache_sequentPlayKeys.add("");
        cache_data = new ArrayList<>();
        cache_data.add(new TemplateItem());
    }

    /**
     * A default instance writes tags 0 to 5 and tag 8, and leaves out the two null lists at tags 6
     * and 7.
     */
    public AudioBoxVideoDetailsResponse() {
        this.errCode = 0;
        this.errMsg = "";
        this.vid = "";
        this.lid = "";
        this.cid = "";
        this.defaultPlayKey = "";
        this.sequentPlayKeys = null;
        this.data = null;
        this.pastCoverDataKey = "";
    }

    /**
     * The arguments override the defaults set just above, so null strings or lists passed in are
     * kept and then skipped on write.
     */
    public AudioBoxVideoDetailsResponse(int errCode, String errMsg, String vid, String lid, String cid, String defaultPlayKey, ArrayList<String> sequentPlayKeys, ArrayList<TemplateItem> data, String pastCoverDataKey) {
        this.errCode = 0;
        this.errMsg = "";
        this.vid = "";
        this.lid = "";
        this.cid = "";
        this.defaultPlayKey = "";
        this.sequentPlayKeys = null;
        this.data = null;
        this.pastCoverDataKey = "";
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.vid = vid;
        this.lid = lid;
        this.cid = cid;
        this.defaultPlayKey = defaultPlayKey;
        this.sequentPlayKeys = sequentPlayKeys;
        this.data = data;
        this.pastCoverDataKey = pastCoverDataKey;
    }

    /**
     * Fields are written in ascending tag order, the same order in which readFrom reads them. A
     * new field needs a tag that neither method already uses, and both methods must change
     * together.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.errCode, 0);
        if (this.errMsg != null) {
            jceOutputStream.write(this.errMsg, 1);
        }
        if (this.vid != null) {
            jceOutputStream.write(this.vid, 2);
        }
        if (this.lid != null) {
            jceOutputStream.write(this.lid, 3);
        }
        if (this.cid != null) {
            jceOutputStream.write(this.cid, 4);
        }
        if (this.defaultPlayKey != null) {
            jceOutputStream.write(this.defaultPlayKey, 5);
        }
        if (this.sequentPlayKeys != null) {
            jceOutputStream.write(this.sequentPlayKeys, 6);
        }
        if (this.data != null) {
            jceOutputStream.write(this.data, 7);
        }
        if (this.pastCoverDataKey != null) {
            jceOutputStream.write(this.pastCoverDataKey, 8);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Only errCode is required, so a stream missing tag 0 fails to decode.
        this.errCode = jceInputStream.read(this.errCode, 0, true);
        this.errMsg = jceInputStream.readString(1, false);
        this.vid = jceInputStream.readString(2, false);
        this.lid = jceInputStream.readString(3, false);
        this.cid = jceInputStream.readString(4, false);
        this.defaultPlayKey = jceInputStream.readString(5, false);
        this.sequentPlayKeys = (ArrayList) jceInputStream.read(cache_sequentPlayKeys, 6, false);
        this.data = (ArrayList) jceInputStream.read(cache_data, 7, false);
        this.pastCoverDataKey = jceInputStream.readString(8, false);
    }
}
