/*
 * Describes one vote as a JCE struct: id, start and end time, title, count, and a nested Action.
 * All six tags, 0 to 5, are optional on read, and actionTemplate tells the stream which type to
 * decode at tag 5.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

// 投票数据内容
public final class VoteData extends JceStruct {
    public long voteId = 0;
    public long startTime = 0;
    public long endTime = 0;
    public String title = "";
    public long count = 0;
    public Action action = null;

    public VoteData() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Numeric fields pass their current value as the default, so absent tags leave them
        // unchanged. A new object keeps 0 for each of them.
        this.voteId = jceInputStream.read(this.voteId, 0, false);
        this.startTime = jceInputStream.read(this.startTime, 1, false);
        this.endTime = jceInputStream.read(this.endTime, 2, false);
        this.title = jceInputStream.readString(3, false);
        this.count = jceInputStream.read(this.count, 4, false);
        this.action = jceInputStream.read(actionTemplate, 5, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.voteId, 0);
        jceOutputStream.write(this.startTime, 1);
        jceOutputStream.write(this.endTime, 2);
        // A null title or action is skipped on write, so tag 3 or tag 5 is then absent from the
        // output.
        if (null != this.title) {
            jceOutputStream.write(this.title, 3);
        }

        jceOutputStream.write(this.count, 4);
        if (null != this.action) {
            jceOutputStream.write(this.action, 5);
        }

    }

    static Action actionTemplate = new Action();
}
