package com.tencent.ktsdk.ktplayerkit.api.render;

/**
 * @brief 渲染接口
 */
public interface IKTVideoRender {
}
