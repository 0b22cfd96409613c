/*
 * Carries a configuration reply, made of an error code, a config id and two lists of config items,
 * serialized with JCE under tags 0 to 3. As in the other replies here, errCode is always written
 * and is required on read, while the id and the two lists are written only when non-null and read
 * as optional. The static block seeds each list template with one element so readFrom builds the
 * right item types.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AdInsideConfigResponse extends JceStruct {
    static ArrayList<AdConfigItem> cache_configItemList = null;
    static ArrayList<AdRequestConfigItem> cache_requestConfigItemList = null;
    public String configId = "";
    public ArrayList<AdConfigItem> configItemList = null;
    public int errCode = 0;
    public ArrayList<AdRequestConfigItem> requestConfigItemList = null;

    static {
        // Each template list needs exactly one sample item, AdConfigItem or AdRequestConfigItem,
        // from which the decoder takes the element type.
        cache_configItemList = new ArrayList<>();
        cache_configItemList.add(new AdConfigItem());
        cache_requestConfigItemList = new ArrayList<>();
        cache_requestConfigItemList.add(new AdRequestConfigItem());
    }

    public AdInsideConfigResponse() {
    }

    /**
     * Fields are declared alphabetically, but the parameters follow tag order 0 to 3, the order
     * used by writeTo and readFrom.
     */
    public AdInsideConfigResponse(int errCode, String configId, ArrayList<AdConfigItem> configItemList, ArrayList<AdRequestConfigItem> requestConfigItemList) {
        this.errCode = errCode;
        this.configId = configId;
        this.configItemList = configItemList;
        this.requestConfigItemList = requestConfigItemList;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // errCode goes out at tag 0 with no null check, since an int cannot be null and the reader
        // requires it.
        jceOutputStream.write(this.errCode, 0);
        if (this.configId != null) {
            jceOutputStream.write(this.configId, 1);
        }
        if (this.configItemList != null) {
            jceOutputStream.write(this.configItemList, 2);
        }
        if (this.requestConfigItemList != null) {
            jceOutputStream.write(this.requestConfigItemList, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Required read: a stream without tag 0 fails to decode, whereas tags 1 to 3 may be
        // missing.
        this.errCode = jceInputStream.read(this.errCode, 0, true);
        this.configId = jceInputStream.readString(1, false);
        this.configItemList = (ArrayList) jceInputStream.read(cache_configItemList, 2, false);
        this.requestConfigItemList = (ArrayList) jceInputStream.read(cache_requestConfigItemList, 3, false);
    }
}
