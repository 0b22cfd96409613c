/*
 * Factory that builds a blur-capable video render from an Android Context.
 */
package com.tencent.ktsdk.ktplayerkit.api.render;

import android.content.Context;

public interface IVideoRenderFactory {
    IKTBlurVideoRender createBlurRender(Context context);
}
