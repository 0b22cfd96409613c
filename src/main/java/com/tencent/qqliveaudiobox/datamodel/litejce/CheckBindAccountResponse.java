/*
 * Carries an error code, an isVip flag and three display strings as JCE tags 0 to 4. errCode and
 * isVip are always written, but only errCode is required on read; the three strings are skipped
 * when null.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CheckBindAccountResponse extends JceStruct {

    public int errCode = 0;
    /**
     * isVip defaults to true, and readFrom passes the current value as the fallback, so on a new
     * instance a reply without tag 1 leaves it true.
     */
    public boolean isVip = true;
    public String text = "";
    public String tabTips = "";
    public String playerTips = "";

    public CheckBindAccountResponse() {
    }

    public CheckBindAccountResponse(int errCode, boolean isVip, String text, String tabTips, String playerTips) {
        this.errCode = errCode;
        this.isVip = isVip;
        this.text = text;
        this.tabTips = tabTips;
        this.playerTips = playerTips;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.errCode, 0);
        jceOutputStream.write(this.isVip, 1);
        if (this.text != null) {
            jceOutputStream.write(this.text, 2);
        }
        if (this.tabTips != null) {
            jceOutputStream.write(this.tabTips, 3);
        }
        if (this.playerTips != null) {
            jceOutputStream.write(this.playerTips, 4);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.errCode = jceInputStream.read(this.errCode, 0, true);
        this.isVip = jceInputStream.read(this.isVip, 1, false);
        this.text = jceInputStream.readString(2, false);
        this.tabTips = jceInputStream.readString(3, false);
        this.playerTips = jceInputStream.readString(4, false);
    }
}
