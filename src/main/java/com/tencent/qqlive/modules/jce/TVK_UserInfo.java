/*
 * Holds one user's login session data and converts it to and from the JCE tagged binary format,
 * with each field bound to a fixed tag from 0 to 16. readFrom fills the fields from a stream, and
 * writeTo emits them in the same ascending tag order, so each value keeps its tag on both sides.
 * Only tags 1 and 2 are required on read. On write, the optional strings and the role list are
 * skipped when null, while the numeric fields are always sent.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 用户信息
 */
public final class TVK_UserInfo extends JceStruct {

    /**
     * One-element list passed to the reader as the prototype for tag 8; its single Integer tells
     * the reader that the role list holds Integer elements.
     */
    static ArrayList<Integer> intListTemplate;

    static {
        intListTemplate = new ArrayList<>();
        Integer i = 0;
        intListTemplate.add(i);
    }

    /**
     * 用户ID
     */
    public String openId = "";

    /**
     * accessToken
     */
    public String accessToken = "";

    /**
     * refreshToken
     */
    public String refreshToken = "";

    /**
     * accessToken超时时间
     */
    public long expireTime = 0;

    /**
     * 昵称
     */
    public String nickName = "";

    /**
     * 登陆类型
     */
    public int loginType = 0;

    /**
     * VIP等级
     */
    public int vipLevel = 0;

    /**
     * 帐号状态
     */
    public int accountStatus = 0;

    /**
     * 角色ID
     */
    public ArrayList<Integer> roleIds = null;

    /**
     * 当前平台
     */
    public int platform = 0;

    /**
     * AppVersion
     */
    public String appVersion = "";

    /**
     * 用户等级
     */
    public int userLevel = 0;

    /**
     * 登录时间戳
     */
    public long loginTimestamp = 0;

    /**
     * 用户头像URL
     */
    public String avatarUrl = "";

    /**
     * 用户登录地区
     */
    public String region = "";

    /**
     * 用户登录国家
     */
    public String country = "";

    /**
     * 用户语言
     */
    public String language = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each primitive read passes the field's current value as the fallback, so an absent
        // optional tag leaves that value in place (0 on a fresh instance). Tags 1 and 2 are
        // required, so a stream lacking either one fails to decode.
        this.openId = jceInputStream.readString(0, false);
        this.accessToken = jceInputStream.readString(1, true);
        this.refreshToken = jceInputStream.readString(2, true);
        this.expireTime = jceInputStream.read(this.expireTime, 3, false);
        this.nickName = jceInputStream.readString(4, false);
        this.loginType = jceInputStream.read(this.loginType, 5, false);
        this.vipLevel = jceInputStream.read(this.vipLevel, 6, false);
        this.accountStatus = jceInputStream.read(this.accountStatus, 7, false);
        // roleIds starts as null and is filled from tag 8 using intListTemplate as the
        // element-type prototype.
        this.roleIds = jceInputStream.read(intListTemplate, 8, false);
        this.platform = jceInputStream.read(this.platform, 9, false);
        this.appVersion = jceInputStream.readString(10, false);
        this.userLevel = jceInputStream.read(this.userLevel, 11, false);
        this.loginTimestamp = jceInputStream.read(this.loginTimestamp, 12, false);
        this.avatarUrl = jceInputStream.readString(13, false);
        this.region = jceInputStream.readString(14, false);
        this.country = jceInputStream.readString(15, false);
        this.language = jceInputStream.readString(16, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Null optional strings and lists are left out of the stream, which readFrom accepts
        // because those tags are optional. Tags 1 and 2 below carry no null guard, matching their
        // required status on read.
        if (this.openId != null) {
            jceOutputStream.write(this.openId, 0);
        }
        jceOutputStream.write(this.accessToken, 1);
        jceOutputStream.write(this.refreshToken, 2);
        jceOutputStream.write(this.expireTime, 3);
        if (this.nickName != null) {
            jceOutputStream.write(this.nickName, 4);
        }
        jceOutputStream.write(this.loginType, 5);
        jceOutputStream.write(this.vipLevel, 6);
        jceOutputStream.write(this.accountStatus, 7);
        if (this.roleIds != null) {
            jceOutputStream.write(this.roleIds, 8);
        }
        jceOutputStream.write(this.platform, 9);
        if (this.appVersion != null) {
            jceOutputStream.write(this.appVersion, 10);
        }
        jceOutputStream.write(this.userLevel, 11);
        jceOutputStream.write(this.loginTimestamp, 12);
        if (this.avatarUrl != null) {
            jceOutputStream.write(this.avatarUrl, 13);
        }
        if (this.region != null) {
            jceOutputStream.write(this.region, 14);
        }
        if (this.country != null) {
            jceOutputStream.write(this.country, 15);
        }
        if (this.language != null) {
            jceOutputStream.write(this.language, 16);
        }
    }
}
