/*
 * Carries one channel event record as JCE tags 0–4. Type, name and time are required, and the data
 * string and action bar are optional.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChannelEventInfo extends JceStruct {
    /**
     * Shared prototype that tells the decoder to build an ActionBarInfo for tag 4.
     */
    static ActionBarInfo cache_actionBarInfo = new ActionBarInfo();
    public int eventType = 0;
    public String eventName = "";
    public long eventTime = 0;
    public String eventData = "";
    public ActionBarInfo actionBarInfo = null;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.eventType = jceInputStream.read(this.eventType, 0, true);
        this.eventName = jceInputStream.readString(1, true);
        this.eventTime = jceInputStream.read(this.eventTime, 2, true);
        this.eventData = jceInputStream.readString(3, false);
        this.actionBarInfo = jceInputStream.read(cache_actionBarInfo, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.eventType, 0);
        // eventName is written without a null check, so it must be set before writeTo; eventData
        // and actionBarInfo are left out when null.
        jceOutputStream.write(this.eventName, 1);
        jceOutputStream.write(this.eventTime, 2);
        String eventData = this.eventData;
        if (eventData != null) {
            jceOutputStream.write(eventData, 3);
        }
        ActionBarInfo actionBarInfo = this.actionBarInfo;
        if (actionBarInfo != null) {
            jceOutputStream.write(actionBarInfo, 4);
        }
    }
}
