package com.tencent.qqliveaudiobox.player.hierarchy.base;

import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.UnitViewHolder;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;

/**
 * A module that binds its views through initView once it is attached to a component.
 */
public abstract class BaseUnit extends AbstractModule {

    public BaseUnit(PlayerContext playerContext, int... viewIds) {
        super(playerContext, viewIds);
    }

    @Override
    public void onAttach(final LayerContext context, int... viewIds) {
        initView(context::findViewById, viewIds);
    }

    public abstract void initView(UnitViewHolder parentView, int... memberIDs);
}
