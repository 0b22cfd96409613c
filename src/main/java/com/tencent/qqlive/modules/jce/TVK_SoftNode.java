/*
 * Encodes a software entry: a required id, name and string list at tags 0 to 2, and an optional
 * download URL at tag 3 that is written only when non-null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TVK_SoftNode extends JceStruct {
    static ArrayList<String> defaultNames = new ArrayList<>();

    static {
        // The sample list's single string tells the reader the element type for the list at tag 2.
        defaultNames.add("");
    }

    public int softId = 0;
    public String softName = "";
    public ArrayList<String> tags = null;
    public String downloadUrl = "";

    public TVK_SoftNode() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        softId = stream.read(softId, 0, true);
        softName = stream.readString(1, true);
        tags = stream.read(defaultNames, 2, true);
        downloadUrl = stream.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(softId, 0);
        // softName and tags are written without conditions, so they must be non-null.
        stream.write(softName, 1);
        stream.write(tags, 2);
        if (downloadUrl != null) {
            stream.write(downloadUrl, 3);
        }
    }
}
