/*
 * Contract a danmaku render engine offers its callers: per-frame timing control (speed, extra
 * delay, interval reset), the sprite list, screen scale factors and the shared bitmap pool.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.view;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuImageLoader;
import com.tencent.ktsdk.ktplayerkit.danmaku.model.DanmakuSprite;

import java.util.List;

public interface DanmakuEngine {

    // 设置帧回调
    void setFrameListener(FrameTickListener listener);

    // 设置下一帧是否重置帧间隔
    void setResetTiming(boolean reset);

    // 设置速度
    void setSpeed(float speed);

    // 累加到下一帧间隔的额外时间（毫秒）
    void addDelay(long delay);

    // Surface 是否已就绪
    boolean isSurfaceReady();

    // 渲染单元数据列表
    List<DanmakuSprite> getDanmakus();

    /**
     * Replaces the whole sprite list rather than merging into it.
     */
    void setDanmakus(List<DanmakuSprite> danmakuSpriteList);

    // X 轴缩放系数
    float getScaleX();

    // Y 轴缩放系数
    float getScaleY();

    // 按分辨率计算的缩放系数
    float getDensityScale();

    void resume();

    void start(); // 重置计时

    void clear(); // 清空弹幕

    IKTDanmakuImageLoader.IKTDmBitmapPool getBitmapPool();
}
