/*
 * Carries a title and a content string for a dialog as a JCE struct, with both optional at tags 0
 * and 1.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DialogViewCopyWriting extends JceStruct
{
    public DialogViewCopyWriting()
    {
        title = "";
        content = "";
    }

    public String title;
    public String content;

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        title = jceinputstream.readString(0, false);
        content = jceinputstream.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        // Null strings are skipped, so an unset field is simply absent from the encoded output.
        if (title != null) {
            jceoutputstream.write(title, 0);
        }
        if (content != null) {
            jceoutputstream.write(content, 1);
        }
    }
}
