/*
 * Groups the texts a pay prompt shows under an int pay type, with two optional nested structs: a
 * player pay view at tag 1 and a dialog view at tag 2. readFrom fills the fields by tag and uses
 * the static templates to tell the stream which struct type to decode at tags 1 and 2. writeTo
 * emits the fields again under the same tags, leaving out any nested struct that is null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VipPayCopyWriting extends JceStruct {
    public int payType = 0;
    public PlayerPayViewCopyWriting playerPayView = null;
    public DialogViewCopyWriting dialogView = null;

    public VipPayCopyWriting() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Every tag here is optional. The current payType is passed as the default, so it is kept
        // when tag 0 is absent.
        this.payType = jceInputStream.read(this.payType, 0, false);
        this.playerPayView = jceInputStream.read(playerPayViewTemplate, 1, false);
        this.dialogView = jceInputStream.read(dialogViewTemplate, 2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.payType, 0);
        // A null nested view is left out of the output rather than written, so a reader sees that
        // tag as absent.
        if (null != this.playerPayView) {
            jceOutputStream.write(this.playerPayView, 1);
        }

        if (null != this.dialogView) {
            jceOutputStream.write(this.dialogView, 2);
        }
    }

    /**
     * Shared static instances passed to read as type hints for tags 1 and 2. They are created
     * once, when the class loads.
     */
    static PlayerPayViewCopyWriting playerPayViewTemplate = new PlayerPayViewCopyWriting();
    static DialogViewCopyWriting dialogViewTemplate = new DialogViewCopyWriting();

    /**
     * Six optional strings at tags 0 to 5. writeTo skips any that are null, so the output holds
     * only the tags whose field is set, and a reader keeps its own values for the rest.
     */
    public static final class PlayerPayViewCopyWriting extends JceStruct {
        public String title = "";
        public String subTitle = "";
        public String buttonText = "";
        public String tips = "";
        public String link = "";
        public String iconUrl = "";

        public PlayerPayViewCopyWriting() {
        }

        public void readFrom(JceInputStream jceInputStream) {
            this.title = jceInputStream.readString(0, false);
            this.subTitle = jceInputStream.readString(1, false);
            this.buttonText = jceInputStream.readString(2, false);
            this.tips = jceInputStream.readString(3, false);
            this.link = jceInputStream.readString(4, false);
            this.iconUrl = jceInputStream.readString(5, false);
        }

        public void writeTo(JceOutputStream jceOutputStream) {
            if (null != this.title) {
                jceOutputStream.write(this.title, 0);
            }

            if (null != this.subTitle) {
                jceOutputStream.write(this.subTitle, 1);
            }

            if (null != this.buttonText) {
                jceOutputStream.write(this.buttonText, 2);
            }

            if (null != this.tips) {
                jceOutputStream.write(this.tips, 3);
            }

            if (null != this.link) {
                jceOutputStream.write(this.link, 4);
            }

            if (null != this.iconUrl) {
                jceOutputStream.write(this.iconUrl, 5);
            }

        }
    }
}
