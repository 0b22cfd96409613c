/*
 * Holds a channel-list reply: errCode at tag 0, read as required, then errMsg at tag 1 and a
 * ChannelItem list at tag 2. The last two are optional on read and skipped on write when null.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.jce.ChannelItem;

import java.util.ArrayList;

public final class AudioBoxChannelListResponse extends JceStruct {


    /**
     * A static template for reading tag 2: its single ChannelItem tells the JCE decoder which
     * element type to build, and the same list object is shared by every instance.
     */
    static ArrayList<ChannelItem> cache_channelList = new ArrayList<ChannelItem>();

    static {
        ChannelItem item = new ChannelItem();
        cache_channelList.add(item);
    }

    public int errCode = 0;
    public String errMsg = "";
    /**
     * Unlike the string fields, this starts as null, so writeTo omits tag 2 until a list is
     * assigned.
     */
    public ArrayList<ChannelItem> channelList = null;

    public AudioBoxChannelListResponse() {
    }

    public AudioBoxChannelListResponse(int errCode, String errMsg, ArrayList<ChannelItem> channelList) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.channelList = channelList;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(errCode, 0);
        if (null != errMsg) {
            stream.write(errMsg, 1);
        }
        if (null != channelList) {
            stream.write(channelList, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        errCode = stream.read(errCode, 0, true);
        errMsg = stream.readString(1, false);
        channelList = stream.read(cache_channelList, 2, false);
    }
}
