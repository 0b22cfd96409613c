/*
 * Holds one comment-list reply: items, render models, next-request interval, and the start time
 * and session key sent with the following request.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.data;

import com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuRenderer;

import java.util.List;

/**
 * 服务器返回的弹幕列表数据
 */
public final class CommentListResult {
    // 弹幕数据
    List<DanmakuItem> items;
    // 绘制节点
    List<DanmakuRenderer> models;
    // 下次请求间隔
    int intervalSeconds;
    int pageIndex;
    // 服务器返回的开始时间和会话字段
    long startTime = 1;
    String sessionKey = "";
}
