/*
 * Holds a live corner reply made of an error code, a message, a list of template items and a
 * cookie string, JCE-encoded under tags 0 to 3. errCode is always written and required on read;
 * the other fields are written only when non-null and read as optional. The static block seeds the
 * list template with one AdTempletItem so readFrom decodes the right element type.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AdInsideLiveCornerResponse extends JceStruct {
    static ArrayList<AdTempletItem> cache_cornerItemListData = null;
    public String adCookie = "";
    public ArrayList<AdTempletItem> cornerItemListData = null;
    public int errCode = 0;
    public String errMsg = "";

    static {
        // The decoder takes the element type from this template's first entry, so the list must
        // not be empty.
        cache_cornerItemListData = new ArrayList<>();
        cache_cornerItemListData.add(new AdTempletItem());
    }

    public AdInsideLiveCornerResponse() {
    }

    /**
     * Parameters follow tag order 0 to 3 and are stored by reference.
     */
    public AdInsideLiveCornerResponse(int errCode, String errMsg, ArrayList<AdTempletItem> cornerItemListData, String adCookie) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.cornerItemListData = cornerItemListData;
        this.adCookie = adCookie;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // errCode is written before any null-checked field at tag 0, the one tag readFrom
        // requires.
        jceOutputStream.write(this.errCode, 0);
        if (this.errMsg != null) {
            jceOutputStream.write(this.errMsg, 1);
        }
        if (this.cornerItemListData != null) {
            jceOutputStream.write(this.cornerItemListData, 2);
        }
        if (this.adCookie != null) {
            jceOutputStream.write(this.adCookie, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // A stream without tag 0 fails here; the message, list and cookie at tags 1 to 3 are
        // optional.
        this.errCode = jceInputStream.read(this.errCode, 0, true);
        this.errMsg = jceInputStream.readString(1, false);
        this.cornerItemListData = (ArrayList) jceInputStream.read(cache_cornerItemListData, 2, false);
        this.adCookie = jceInputStream.readString(3, false);
    }
}
