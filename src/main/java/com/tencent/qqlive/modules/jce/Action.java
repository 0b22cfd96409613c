/*
 * Holds one action record as a JCE struct whose fields travel by numeric tag. readFrom decodes
 * tags 0 to 6 into the public fields, and writeTo encodes them under the same tags, so each read
 * and write pair must keep the same tag number. Tags 0 to 2 are required on read, and the later
 * tags are optional.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class Action extends JceStruct {
    /**
     * Prototype list whose single element only tells the stream which element type to decode for
     * tag 5; readFrom stores the decoded list in the instance field, not here.
     */
    static ArrayList<ExtraReportKV> cache_extraReports;
    public String name = "";
    public byte type = 0;
    public byte flag = 0;
    public String url = "";
    public String text = "";
    public ArrayList<ExtraReportKV> extraReports = null;
    public String reportData = "";

    public Action() {
    }

    public void readFrom(JceInputStream stream) {
        this.name = stream.readString(0, true);
        // Passing the current value gives the stream a default to return when a tag is absent, but
        // tags 0 to 2 are required, so a missing one makes the decode fail instead.
        this.type = stream.read(this.type, 1, true);
        this.flag = stream.read(this.flag, 2, true);
        this.url = stream.readString(3, false);
        this.text = stream.readString(4, false);
        this.extraReports = ((ArrayList) stream.read(cache_extraReports, 5, false));
        this.reportData = stream.readString(6, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.name, 0);
        stream.write(this.type, 1);
        stream.write(this.flag, 2);
        // An optional field that is null is left out of the output entirely, so a reader sees that
        // tag as absent.
        if (this.url != null)
            stream.write(this.url, 3);
        if (this.text != null)
            stream.write(this.text, 4);
        if (this.extraReports != null)
            stream.write(this.extraReports, 5);
        if (this.reportData != null)
            stream.write(this.reportData, 6);
    }

    static {
        cache_extraReports = new ArrayList();
        ExtraReportKV extraReport = new ExtraReportKV();
        cache_extraReports.add(extraReport);
    }
}
