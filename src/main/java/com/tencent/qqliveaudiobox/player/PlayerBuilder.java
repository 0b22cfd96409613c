/*
 * Collects the settings for a new player and builds it. The constructor fills in defaults from
 * PlayerCore's layer type and the device orientation, and the setters override them. build either
 * reuses a pooled player or creates a long-video one, and AbsPlayerImpl reads the values back
 * through the getters during setup. The setters for orientation, layer type and style ignore null,
 * so the defaults stay in place.
 */
package com.tencent.qqliveaudiobox.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.player.event.HostEventDispatcher;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerConfig;
import com.tencent.qqliveaudiobox.player.longvideo_player.LongVideoPlayerFactory;
import com.tencent.qqliveaudiobox.player.meta.Orientation;
import com.tencent.qqliveaudiobox.player.meta.PlayerLayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerStyle;

import java.util.ArrayList;
import java.util.List;

public final class PlayerBuilder {

    private ViewGroup rootView;
    private Object host;
    private ViewGroup frameView;
    private HostEventDispatcher eventDispatcher;
    private PlayerLayerType layerType;
    private PlayerStyle style;
    private boolean useCustomFactory;
    private List<LayerConfig> hierarchies;
    private Orientation orientation;
    private int delayShort;
    private int delayLong;

    private PlayerBuilder() {
        layerType = PlayerCore.getLayerType();
        // Any orientation value other than portrait or landscape falls back to portrait. This
        // includes 0, which readOrientation returns when the read fails.
        int orientationInt = readOrientation(AppContext.getContext());
        if(orientationInt == Configuration.ORIENTATION_PORTRAIT){
            orientation = Orientation.PORTRAIT;
        } else if(orientationInt == Configuration.ORIENTATION_LANDSCAPE){
            orientation = Orientation.LANDSCAPE;
        }else {
            orientation = Orientation.PORTRAIT;
        }
        style = PlayerStyle.LONG_VIDEO;
        // AbsPlayerImpl.createPlayerOptions uses these two values as the view width and height:
        // 200 and 400.
        delayShort = 200;
        delayLong = 400;
    }

    // 读取失败时返回 0
    public static int readOrientation(Context context) {
        int orientation = 0;
        // Any Throwable, such as from a null context, is printed and swallowed, so the caller gets
        // 0.
        try {
            orientation = context.getResources().getConfiguration().orientation;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return orientation;
    }

    public static PlayerBuilder newBuilder() {
        return new PlayerBuilder();
    }

    /**
     * The list is created on first use. Configs are kept in call order, and duplicates are not
     * filtered. If this is never called, getHierarchies returns null.
     */
    public PlayerBuilder addHierarchy(LayerConfig config) {
        if (hierarchies == null) {
            hierarchies = new ArrayList<>();
        }
        hierarchies.add(config);
        return this;
    }


    /**
     * The pool is tried only when a custom factory is requested, and a null from the pool falls
     * through to a new player. Every style, including UNKNOWN, yields a LongVideoPlayerFactory.
     */
    public Player build() {
        if (useCustomFactory) {
            Player player = PlayerPool.acquire(this);
            if (player != null) {
                return player;
            }
        }

        switch (style) {
            case LONG_VIDEO:
            case UNKNOWN:
            default:
                return new LongVideoPlayerFactory(this);
        }
    }

    public PlayerBuilder setUseCustomFactory(boolean useCustomFactory) {
        this.useCustomFactory = useCustomFactory;
        return this;
    }

    public PlayerBuilder setRootView(ViewGroup rootView) {
        this.rootView = rootView;
        return this;
    }

    public int getDelayShort() {
        return delayShort;
    }

    public ViewGroup getFrameView() {
        return frameView;
    }

    public int getDelayLong() {
        return delayLong;
    }

    public Object getHost() {
        return host;
    }

    public HostEventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public List<LayerConfig> getHierarchies() {
        return hierarchies;
    }

    public Orientation getOrientation(){
        return orientation;
    }
    public ViewGroup getRootView() {
        return rootView;
    }

    public PlayerLayerType getLayerType() {
        return layerType;
    }

    public PlayerStyle getStyle() {
        return style;
    }

    public PlayerBuilder setHost(Object host) {
        this.host = host;
        return this;
    }

    public PlayerBuilder setEventDispatcher(HostEventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
        return this;
    }

    public PlayerBuilder setOrientation(Orientation orientation){
        if(orientation != null)
            this.orientation = orientation;
        return this;
    }

    public PlayerBuilder setLayerType(PlayerLayerType layerType) {
        if (layerType != null) {
            this.layerType = layerType;
        }
        return this;
    }

    public PlayerBuilder setStyle(PlayerStyle style) {
        if (style != null) {
            this.style = style;
        }
        return this;
    }

    public boolean isUseCustomFactory() {
        return useCustomFactory;
    }
}
