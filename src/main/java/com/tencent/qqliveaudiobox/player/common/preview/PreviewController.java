/*
 * Drives seek preview for the player. syncFromPlayer copies duration and position from the player
 * core, so callers should sync before scrubbing. scrubBy moves the stored position by a fraction
 * of the duration, posts a seek command, and shows the time and thumbnail for that spot.
 * commitSeek then seeks the player there. Thumbnails come from a preview data list that is rebuilt
 * whenever a core video-info event arrives on the event bus.
 */
package com.tencent.qqliveaudiobox.player.common.preview;

import android.view.View;

import com.tencent.ktsdk.ktplayerkit.api.preview.IKTPreviewDataList;
import com.tencent.ktsdk.ktplayerkit.api.preview.KTPreviewItem;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.wrapper.NetVideoInfoWrapper;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.greenrobot.eventbus.Subscribe;

public class PreviewController extends AbstractModule {

    private KTPreviewItem getItemAt(int i) {
        // Returns null when no valid data list exists yet or the position lies outside 0 to
        // duration, which makes the view hide its thumbnail.
        if (null != dataList && dataList.isDataValid() && i >= 0 && i <= duration) {
            return dataList.getItemByVideoPos(i);
        }
        return null;
    }

    private void postSeekCommand(PreviewSeekCommand command) {
        getEventBus().post(new SeekCommandWrapper(command));
    }

    private void showPreview(long posMs) {
        previewView.setTime(posMs);
        previewView.setPreviewItem(getItemAt((int) posMs));
    }


    public PreviewController(PlayerContext playerContext, int... viewContainerId) {
        super(playerContext, viewContainerId);
        // Registering here is what lets onUpdateVideoInfoEvent receive video-info events.
        getEventBus().register(this);

    }

    private VideoPreviewView previewView;

    @Override
    public void onAttach(LayerContext layerContext, int... viewContainerId) {
        previewView = (VideoPreviewView) layerContext.findViewById(viewContainerId[0]);
    }

    public void refreshPosition(long posMs) {
        showPreview(posMs);
    }

    public void scrubBy(float percent) {
        // Example: duration 600000 and position 100000 with percent 0.05 gives 130000; percent
        // -0.5 gives -200000, which the next line clamps to 0.
        position = (int) (position + percent * duration);
        position = Math.max(0, position);
        position = Math.min(position, duration);
        postSeekCommand(new PreviewSeekCommand(position, 2));
        showPreview(position);
    }

    public void syncFromPlayer() {
        duration = playerContext.getPlayerCore().getDuration();
        position = playerContext.getPlayerCore().getCurrentPosition();
    }
    public void commitSeek() {
        // The player seeks to the last scrubbed position; the command posted after it carries only
        // action type 3, so its position reads 0.
        playerContext.getPlayerCore().seekTo((int) position);
        postSeekCommand(new PreviewSeekCommand(3));
    }

    @Override
    public void reset() {

    }

    @Override
    public void show() {
        DisplayUtils.setVisibilityIfAllowed(previewView, View.VISIBLE);
        super.show();
    }

    @Override
    public void hide() {
        DisplayUtils.setVisibilityIfAllowed(previewView, View.INVISIBLE);
        super.hide();
    }

    private long duration;
    private long position;

    private IKTPreviewDataList dataList;

    @Subscribe
    public void onUpdateVideoInfoEvent(GetVideoInfoEvent event) {
        if (null == event || !event.isCoreInfo()) {
            return;
        }
        NetVideoInfoWrapper infoWrapper = event.getCoreNetVideoInfoWrapper();
        if (null == infoWrapper) {
            return;
        }
        // Replaces any earlier list, so thumbnails follow the most recent core video info.
        dataList = VideoServiceLocator.getInstance().getPreviewFactory().createPreviewDataList(infoWrapper.getPLString(), infoWrapper.getLnk(), infoWrapper.getPLType());
    }
}
