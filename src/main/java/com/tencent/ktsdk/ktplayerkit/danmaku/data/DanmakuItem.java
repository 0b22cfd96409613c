/*
 * Plain holder for the fields of one comment as the server describes it, with no logic; public
 * fields are readable from other packages, the rest only inside this one.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.data;

/**
 * 服务端返回的弹幕字段
 */
public final class DanmakuItem {
    public long danmakuId;
    public long timeMs;
    public String content;
    long sendTime;
    int level;
    public int displayType;
    int width;
    public int colorValue;
    int height;
    long duration;
    String title;
    public String imgUrl;
    public String userId;
    String link;
    public int fontSize;
    String source;
    public String nickname;
    String tag;
    String extra;
    String avatarUrl;
    String senderAvatar;
    public String picUrl;
    public String senderName;
    int flags;
    int rowIndex;
}
