/*
 * Render contract that adds a getter for the View showing blurred video.
 */
package com.tencent.ktsdk.ktplayerkit.api.render;

import android.view.View;

/**
 * @brief 模糊渲染view
 */

public interface IKTBlurVideoRender extends IKTVideoRender {
    View getBlurVideoView();
}
