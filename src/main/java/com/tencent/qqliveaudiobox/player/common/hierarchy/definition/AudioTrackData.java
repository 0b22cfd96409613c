/*
 * Pairs one audio track's info with a flag for whether it is the chosen track, and acts as the
 * list model whose createViewItem wraps it in an AudioTrackItem row.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.definition;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

public class AudioTrackData extends ItemData {

    public KTPlayerNetVideoInfo.AudioTrackInfo audioTrackInfo;
    /**
     * Read by AudioTrackItem.bindView to choose between the selected and normal styling.
     */
    public boolean selected;

    public AudioTrackData(KTPlayerNetVideoInfo.AudioTrackInfo audioTrackInfo, boolean selected) {
        super(audioTrackInfo);
        this.audioTrackInfo = audioTrackInfo;
        this.selected = selected;
    }

    @Override
    public BaseItem<AudioTrackData> createViewItem() {
        return new AudioTrackItem(this);
    }
}
