/*
 * Extends a single video view to expose arrays of all its display Views and all its mirror video
 * views.
 */
package com.tencent.ktsdk.ktplayerkit.api.player;

import android.view.View;

public interface IKTVideoViewMirror extends IKTVideoViewBase {

    /**
     * 获取所有用于显示画面的View
     */
    public View[] translateViews();

    /**
     * 获取所有镜像video view
     */
    public IKTVideoViewBase[] getMirrorVideoViews();

}
