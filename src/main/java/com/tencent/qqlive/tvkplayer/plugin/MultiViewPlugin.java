/*
 * Fans plugin events out to one child plugin per view container, and the subclass supplies each
 * child through createPlugin. The constructor creates one child per initial container, or none
 * when the array is null. A view-update event that carries a TVKVideoView re-reads that view's
 * containers and gives each child the container at its own index. Every other event goes unchanged
 * to all children. Children are never removed, so the list only grows.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.view.TVKVideoView;

import java.util.ArrayList;
import java.util.List;

/*
dispatchToViews():

已有插件按序号收到对应的视图，没有对应视图的插件收到 null
视图数量变多时，为多出的视图新增插件对象
*/

public abstract class MultiViewPlugin<T extends PluginListener> implements PluginListener {
    private Context context;
    /**
     * Index i of this list pairs with container index i. Entries are only ever appended.
     */
    private final List<T> pluginList = new ArrayList<>();

    public MultiViewPlugin(Context context, ViewGroup[] viewGroups) {
        this.context = context;
        if (viewGroups == null) {
            return;
        }
        // 处理初始化
        for (int i = 0; i < viewGroups.length; i++) {
            pluginList.add(createPlugin(context, viewGroups[i]));
        }
    }

    /**
     * Called from this class's constructor, before any subclass field initializers run, so
     * implementations must not depend on subclass instance fields.
     */
    public abstract T createPlugin(Context context, ViewGroup viewGroup);

    private void dispatchToViews(int viewType, int x, int y, String viewTag, ITVKVideoViewBase activeView) {
        // Only TVKVideoView exposes getViewContainers, so for any other view type the children get
        // nothing for this event.
        if (!(activeView instanceof TVKVideoView)) {
            return;
        }
        ViewGroup[] viewGroups = ((TVKVideoView) activeView).getViewContainers();
        for (int i = 0; i < pluginList.size(); i++) {
            ViewGroup vg = (i < viewGroups.length) ? viewGroups[i] : null;
            pluginList.get(i).onEvent(viewType, x, y, viewTag, vg);
        }
        // 数量变多
        if (pluginList.size() < viewGroups.length) {
            for (int i = pluginList.size(); i < viewGroups.length; i++) {
                pluginList.add(createPlugin(context, viewGroups[i]));
            }
        }
    }

    @Override
    public void onEvent(int viewType, int x, int y, String viewTag, Object view) {
        // 视图更新
        if (viewType == TVKEventId.PLAYER_STATE_UPDATE_VIEW && view instanceof ITVKVideoViewBase) {
            ITVKVideoViewBase activeView = (ITVKVideoViewBase) view;
            dispatchToViews(viewType, x, y, viewTag, activeView);
        } else {
            // 其他事件转发给所有插件
            for (T plugin : pluginList) {
                plugin.onEvent(viewType, x, y, viewTag, view);
            }
        }
    }
}
