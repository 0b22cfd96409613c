package com.tencent.qqliveaudiobox.player.hierarchy.meta;

import android.view.View;

/**
 * Finds the views a unit binds, inside the component it is attached to.
 */
public interface UnitViewHolder {
    View findView(int id);
}
