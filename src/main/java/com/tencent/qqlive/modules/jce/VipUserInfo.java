/*
 * Describes a logged-in VIP user as a JCE struct with tags 0 to 19. It covers identity, membership
 * period, level, renewal, trial, points, sign-in state and links. A VisitorUserInfo is nested at
 * tag 14 and a VipSupplementaryInfo at tag 19. readFrom decodes the tags in ascending order and
 * writeTo emits them in the same order, so the two must keep identical tag numbers.
 * VipUserInfoResponse carries this struct at its tag 1.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

// vip登录用户
public final class VipUserInfo extends JceStruct {
    public String userId = "";
    /**
     * Several booleans here start true, and readFrom passes the current value as the default. For
     * example, a new object decoded from input without tag 5 ends with autoRenew true, not false.
     */
    public boolean isVip = true;
    public long expireTime = 0;
    public long startTime = 0;
    public int level = 0;
    public boolean autoRenew = true;
    public String nickname = "";
    public String avatar = "";
    public boolean isTrial = true;
    public String trialTip = "";
    public String vipTag = "";
    public long pointBalance = 0;
    public long growthValue = 0;
    public int vipType = 0;
    public VisitorUserInfo visitorInfo = null;
    public boolean isSigned = true;
    public int signDays = 0;
    public String signTip = "";
    public String upgradeUrl = "";
    public VipSupplementaryInfo supplementaryInfo = null;

    public VipUserInfo() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        // userId and isVip are read as required, so input that lacks tag 0 or tag 1 fails to
        // decode. Tags 2 to 19 are optional.
        this.userId = jceInputStream.readString(0, true);
        this.isVip = jceInputStream.read(this.isVip, 1, true);
        this.expireTime = jceInputStream.read(this.expireTime, 2, false);
        this.startTime = jceInputStream.read(this.startTime, 3, false);
        this.level = jceInputStream.read(this.level, 4, false);
        this.autoRenew = jceInputStream.read(this.autoRenew, 5, false);
        this.nickname = jceInputStream.readString(6, false);
        this.avatar = jceInputStream.readString(7, false);
        this.isTrial = jceInputStream.read(this.isTrial, 8, false);
        this.trialTip = jceInputStream.readString(9, false);
        this.vipTag = jceInputStream.readString(10, false);
        this.pointBalance = jceInputStream.read(this.pointBalance, 11, false);
        this.growthValue = jceInputStream.read(this.growthValue, 12, false);
        this.vipType = jceInputStream.read(this.vipType, 13, false);
        // userInfoTemplate only tells the stream to decode a VisitorUserInfo at tag 14. The
        // decoded result is what lands in visitorInfo.
        this.visitorInfo = jceInputStream.read(userInfoTemplate, 14, false);
        this.isSigned = jceInputStream.read(this.isSigned, 15, false);
        this.signDays = jceInputStream.read(this.signDays, 16, false);
        this.signTip = jceInputStream.readString(17, false);
        this.upgradeUrl = jceInputStream.readString(18, false);
        this.supplementaryInfo = jceInputStream.read(supplementaryInfoTemplate, 19, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // userId and the primitive fields are written unconditionally. The strings and nested
        // structs after them are written only when they are non-null.
        jceOutputStream.write(this.userId, 0);
        jceOutputStream.write(this.isVip, 1);
        jceOutputStream.write(this.expireTime, 2);
        jceOutputStream.write(this.startTime, 3);
        jceOutputStream.write(this.level, 4);
        jceOutputStream.write(this.autoRenew, 5);
        if (null != this.nickname) {
            jceOutputStream.write(this.nickname, 6);
        }

        if (null != this.avatar) {
            jceOutputStream.write(this.avatar, 7);
        }

        jceOutputStream.write(this.isTrial, 8);
        if (null != this.trialTip) {
            jceOutputStream.write(this.trialTip, 9);
        }

        if (null != this.vipTag) {
            jceOutputStream.write(this.vipTag, 10);
        }

        jceOutputStream.write(this.pointBalance, 11);
        jceOutputStream.write(this.growthValue, 12);
        jceOutputStream.write(this.vipType, 13);
        // A null visitorInfo drops tag 14 from the output, so a reader sees that tag as absent.
        if (null != this.visitorInfo) {
            jceOutputStream.write(this.visitorInfo, 14);
        }

        jceOutputStream.write(this.isSigned, 15);
        jceOutputStream.write(this.signDays, 16);
        if (null != this.signTip) {
            jceOutputStream.write(this.signTip, 17);
        }

        if (null != this.upgradeUrl) {
            jceOutputStream.write(this.upgradeUrl, 18);
        }

        if (null != this.supplementaryInfo) {
            jceOutputStream.write(this.supplementaryInfo, 19);
        }

    }

    /**
     * Static type hints for the nested reads at tags 14 and 19, created once when the class loads.
     */
    static VisitorUserInfo userInfoTemplate = new VisitorUserInfo();
    static VipSupplementaryInfo supplementaryInfoTemplate = new VipSupplementaryInfo();
}
