/*
 * Frame container holding a player view and a content view, with read access to the player view
 * and the playing flag. Switching full screen changes only the content view's layout width.
 */
package com.tencent.qqliveaudiobox.player.common.ui.panel_view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.qqlive.utils.DisplayUtils;

public class PlayerContainerView extends FrameLayout {

    private View contentView;
    private IKTVideoViewBase playerView;
    private boolean playing;
    private boolean fullScreen;

    protected PlayerContainerView() {
        super(null);
    }

    public boolean isPlaying() {
        return playing;
    }

    public IKTVideoViewBase getPlayerView() {
        return playerView;
    }

    /**
     * Full screen gives MATCH_PARENT width, otherwise the screen width in pixels; the cast
     * requires contentView's params to be FrameLayout.LayoutParams.
     */
    public void setPlayerViewFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;

        android.widget.FrameLayout.LayoutParams cvlp = (android.widget.FrameLayout.LayoutParams) contentView.getLayoutParams();
        int widthOfParent = this.fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : DisplayUtils.getScreenWidth();
        cvlp.width = widthOfParent;
        contentView.setLayoutParams(cvlp);
    }

}
