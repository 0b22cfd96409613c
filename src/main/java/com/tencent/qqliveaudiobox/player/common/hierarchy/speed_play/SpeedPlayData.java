/*
 * Describes one playback-speed choice for a list: it holds the speed value and whether that choice
 * is currently selected, and builds the SpeedPlayItem that renders it.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.speed_play;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

public class SpeedPlayData extends ItemData {
    public float speed;

    public boolean selected;

    public SpeedPlayData(float speed, boolean selected) {
        super(speed);
        this.speed = speed;
        this.selected = selected;
    }

    @Override
    public BaseItem<SpeedPlayData> createViewItem() {
        return new SpeedPlayItem(this);
    }
}
