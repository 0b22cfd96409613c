/*
 * Carries a bind-check result as JCE tags 0–4; only bindStatus is required on read.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CheckBindAccountResponse extends JceStruct {
    public int bindStatus = 0;
    /**
     * Starts true, and its read passes the current value as fallback, so an absent tag 1 leaves it
     * true rather than false.
     */
    public boolean verifyRequired = true;
    public String maskedAccount = "";
    public String bindUrl = "";
    public String tip = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.bindStatus = jceInputStream.read(this.bindStatus, 0, true);
        this.verifyRequired = jceInputStream.read(this.verifyRequired, 1, false);
        // Strings get no fallback from the field, so the "" initializer does not cover an absent
        // tag.
        this.maskedAccount = jceInputStream.readString(2, false);
        this.bindUrl = jceInputStream.readString(3, false);
        this.tip = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // bindStatus and verifyRequired are always written; the three strings are left out when
        // null.
        jceOutputStream.write(this.bindStatus, 0);
        jceOutputStream.write(this.verifyRequired, 1);
        String maskedAccount = this.maskedAccount;
        if (maskedAccount != null) {
            jceOutputStream.write(maskedAccount, 2);
        }
        String bindUrl = this.bindUrl;
        if (bindUrl != null) {
            jceOutputStream.write(bindUrl, 3);
        }
        String tip = this.tip;
        if (tip != null) {
            jceOutputStream.write(tip, 4);
        }
    }
}
