/*
 * Encodes three strings plus an int report type and an int user type under JCE tags 0 to 4.
 * readFrom decodes the same tags and treats every one as optional.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TicketTradeRequest extends JceStruct {

    public String lid = "";   //排期id
    public String cid = "";	//cid
    public String vid = "";	//vid
    public int    type       = 0;		//上报类型
    public int    userType = 0;	    // 用户类型

    public TicketTradeRequest() {
    }

    public TicketTradeRequest(String lid, String cid, String vid, int type, int userType) {
        this.lid = lid;
        this.cid = cid;
        this.vid = vid;
        this.type = type;
        this.userType = userType;
    }


    /**
     * Write to a stream
     *
     * @param _os : write helper
     */
    public void writeTo(JceOutputStream _os) {
        // Each string is written only when non-null, while the two ints are always written; since
        // readFrom marks every tag optional, any of the strings can be left out.
        if (lid != null) {
            _os.write(lid, 0);
        }

        if (cid != null) {
            _os.write(cid, 1);
        }
        if (vid != null) {
            _os.write(vid, 2);
        }
        _os.write(type, 3);
        _os.write(userType,   4);
    }


    /**
     * Read from a stream
     *
     * @param _is : read helper
     */
    public void readFrom(JceInputStream _is) {
        lid = _is.readString(0, false);
        cid = _is.readString(1, false);
        vid = _is.readString(2, false);
        // Passing the field as the default means a missing type or userType keeps its prior value,
        // which is 0 for a new instance.
        type = _is.read(type, 3, false);
        userType = _is.read( userType, 4, false);
    }

}
