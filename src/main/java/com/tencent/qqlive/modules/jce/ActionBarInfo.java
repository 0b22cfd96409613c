/*
 * Carries an action-bar record as a JCE struct on tags 0 to 11. readFrom pulls each tag into a
 * field, and writeTo emits the same tags while skipping any optional field that is null. Only
 * title at tag 0 is required on read. The nested Action and BusinessData structs and the MarkLabel
 * list are decoded through static prototype objects built once in the class initializer.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ActionBarInfo extends JceStruct {
    /**
     * These statics act only as prototypes that tell the stream which struct or element type to
     * decode for tags 2, 5 and 11; the decoded results go into the instance fields.
     */
    static Action cache_action;
    static ArrayList<MarkLabel> cache_markLabels;
    static BusinessData cache_businessData;
    public String title = "";
    public String subtitle = "";
    /**
     * Starts null, and writeTo leaves tag 2 out while it stays null.
     */
    public Action action = null;
    public String iconUrl = "";
    public String jumpUrl = "";
    public ArrayList<MarkLabel> markLabels = null;
    public String labelText = "";
    public String description = "";
    public String tip = "";
    public String buttonText = "";
    public String extraText = "";
    public BusinessData businessData = null;

    public ActionBarInfo() {
    }

    public void readFrom(JceInputStream stream) {
        this.title = stream.readString(0, true);
        this.subtitle = stream.readString(1, false);
        this.action = stream.read(cache_action, 2, false);
        this.iconUrl = stream.readString(3, false);
        this.jumpUrl = stream.readString(4, false);
        this.markLabels = ((ArrayList) stream.read(cache_markLabels, 5, false));
        this.labelText = stream.readString(6, false);
        this.description = stream.readString(7, false);
        this.tip = stream.readString(8, false);
        this.buttonText = stream.readString(9, false);
        this.extraText = stream.readString(10, false);
        this.businessData = stream.read(cache_businessData, 11, false);
    }

    public void writeTo(JceOutputStream stream) {
        // title is written with no null guard, which matches its required status in readFrom, so
        // it must be non-null before encoding.
        stream.write(this.title, 0);
        if (this.subtitle != null)
            stream.write(this.subtitle, 1);
        if (this.action != null)
            stream.write(this.action, 2);
        if (this.iconUrl != null)
            stream.write(this.iconUrl, 3);
        if (this.jumpUrl != null)
            stream.write(this.jumpUrl, 4);
        if (this.markLabels != null)
            stream.write(this.markLabels, 5);
        if (this.labelText != null)
            stream.write(this.labelText, 6);
        if (this.description != null)
            stream.write(this.description, 7);
        if (this.tip != null)
            stream.write(this.tip, 8);
        if (this.buttonText != null)
            stream.write(this.buttonText, 9);
        if (this.extraText != null)
            stream.write(this.extraText, 10);
        if (this.businessData != null)
            stream.write(this.businessData, 11);
    }

    static {
        // Runs once when the class loads, before any readFrom can use these prototypes.
        cache_action = new Action();
        cache_markLabels = new ArrayList();
        MarkLabel markLabel = new MarkLabel();
        cache_markLabels.add(markLabel);
        cache_businessData = new BusinessData();
    }
}
