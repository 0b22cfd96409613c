/*
 * Carries an update answer as a JCE struct of 23 fields on tags 0 to 22. The result code, update
 * type and latest version are required on read, and the rest are optional. readFrom and writeTo
 * walk the tags in the same ascending order. writeTo always writes the numeric fields and
 * latestVersion, and it skips the other strings when they are null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AppUpdateResponse extends JceStruct {
    public int resultCode = 0;
    public int updateType = 0;
    public String latestVersion = "";
    public int versionCode = 0;
    public int fileSize = 0;
    public String downloadUrl = "";
    public String updateLog = "";
    public int forceUpdate = 0;
    public String md5 = "";
    public int patchType = 0;
    public String patchUrl = "";
    public int patchSize = 0;
    public int patchVersion = 0;
    public long patchTime = 0L;
    public int reserved1 = 0;
    public int reserved2 = 0;
    public int reserved3 = 0;
    public int reserved4 = 0;

    public int reserved5 = 0;
    public int reserved6 = 0;
    public int reserved7 = 0;
    public String tipText = "";
    public String extraText = "";

    public AppUpdateResponse() {
    }

    public void readFrom(JceInputStream stream) {
        // A message that lacks tag 0, 1 or 2 makes the decode fail here, so these three fields
        // form the minimum valid response.
        this.resultCode = stream.read(this.resultCode, 0, true);
        this.updateType = stream.read(this.updateType, 1, true);
        this.latestVersion = stream.readString(2, true);
        this.versionCode = stream.read(this.versionCode, 3, false);
        this.fileSize = stream.read(this.fileSize, 4, false);
        this.downloadUrl = stream.readString(5, false);
        this.updateLog = stream.readString(6, false);
        this.forceUpdate = stream.read(this.forceUpdate, 7, false);
        this.md5 = stream.readString(8, false);
        this.patchType = stream.read(this.patchType, 9, false);
        this.patchUrl = stream.readString(10, false);
        this.patchSize = stream.read(this.patchSize, 11, false);
        this.patchVersion = stream.read(this.patchVersion, 12, false);
        // patchTime is a long and goes through the long overload, which keeps all 64 bits.
        this.patchTime = stream.read(this.patchTime, 13, false);
        this.reserved1 = stream.read(this.reserved1, 14, false);
        this.reserved2 = stream.read(this.reserved2, 15, false);
        this.reserved3 = stream.read(this.reserved3, 16, false);
        this.reserved4 = stream.read(this.reserved4, 17, false);
        this.reserved5 = stream.read(this.reserved5, 18, false);
        this.reserved6 = stream.read(this.reserved6, 19, false);
        this.reserved7 = stream.read(this.reserved7, 20, false);
        this.tipText = stream.readString(21, false);
        this.extraText = stream.readString(22, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.resultCode, 0);
        stream.write(this.updateType, 1);
        // latestVersion has no null guard, in line with tag 2 being required on read, so it must
        // be set before writeTo.
        stream.write(this.latestVersion, 2);
        stream.write(this.versionCode, 3);
        stream.write(this.fileSize, 4);
        if (this.downloadUrl != null)
            stream.write(this.downloadUrl, 5);
        if (this.updateLog != null)
            stream.write(this.updateLog, 6);
        // forceUpdate and the other ints are written even at 0, so tags 3, 4, 7, 9 and 11 to 20
        // always appear in the output.
        stream.write(this.forceUpdate, 7);
        if (this.md5 != null)
            stream.write(this.md5, 8);
        stream.write(this.patchType, 9);
        if (this.patchUrl != null)
            stream.write(this.patchUrl, 10);
        stream.write(this.patchSize, 11);
        stream.write(this.patchVersion, 12);
        stream.write(this.patchTime, 13);
        stream.write(this.reserved1, 14);
        stream.write(this.reserved2, 15);
        stream.write(this.reserved3, 16);
        stream.write(this.reserved4, 17);

        stream.write(this.reserved5, 18);
        stream.write(this.reserved6, 19);
        stream.write(this.reserved7, 20);
        if (this.tipText != null)
            stream.write(this.tipText, 21);
        if (this.extraText != null)
            stream.write(this.extraText, 22);
    }
}
