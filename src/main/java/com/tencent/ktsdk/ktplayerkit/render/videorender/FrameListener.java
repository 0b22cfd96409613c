/*
 * Callback for each drawn frame's EGL context and texture, and for GL release.
 */
package com.tencent.ktsdk.ktplayerkit.render.videorender;

import javax.microedition.khronos.egl.EGLContext;

public interface FrameListener {
	void onDrawFrame(EGLContext pEglContext, int pTextureId);
	void onRelease();
}
