/*
 * Holds the data for one definition row: the video definition and whether it is the selected one.
 * The definition is also passed to ItemData, and each createViewItem call builds a new
 * DefinitionAdapter bound to this item.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.definition;

import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;

public class DefinitionItem extends ItemData {
    public VideoDefinition definition;
    public boolean selected;

    public DefinitionItem(VideoDefinition definition, boolean selected) {
        super(definition);
        this.definition = definition;
        this.selected = selected;
    }

    @Override
    public BaseItem<DefinitionItem> createViewItem() {
        return new DefinitionAdapter(this);
    }

}
