/*
 * Binds a component to one view found in its parent layer and keeps an ordered list of modules
 * that receive its enable, reset and release calls. Modules join through addModule, which attaches
 * each to this component so they can look up views under its content view through the player's
 * view factory. Visibility starts from the view's own visibility and is read again on reset. show
 * and hide set the flag and run the before hook only when the voice SDK is available and its
 * feature is on. They then always run the after hook.
 */
package com.tencent.qqliveaudiobox.player.hierarchy.base;

import android.os.Looper;
import android.view.View;

import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerLifecycle;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerViewFactory;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerInfo;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Component bound to a view inside a layer; owns its modules and forwards lifecycle calls to them.
 */

public abstract class ComponentBase2 implements LayerContext {

    private LayerViewFactory layerFactory;

    protected final List<AbstractModule> modules;
    protected PlayerContext playerContext;

    protected View view;
    protected boolean enabled;
    protected boolean visible;

    private boolean released;

    protected final Layer parentLayer;
    /**
     * Runs inline when already on the main looper and posts otherwise, so a caller on a worker
     * thread gets the runnable run later, not before this returns; null is ignored.
     */
    protected void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadUtils.runOnMain(runnable);
        } else {
            runnable.run();
        }
    }
    public ComponentBase2(PlayerContext playerContext, int viewId, Layer parentLayer) {
        this.playerContext = playerContext;
        // The parent layer must already hold its views, since the view is looked up there and its
        // visibility is read right after.
        view = parentLayer.findViewById(viewId);
        this.parentLayer = parentLayer;
        visible = view.getVisibility() == View.VISIBLE;
        modules = new ArrayList<>();
        layerFactory = playerContext.getHierarchyMeta();
    }

    @Override
    public <T extends View> T getContentView() {
        return (T) view;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return layerFactory.findView(view, id);
    }

    @Override
    public boolean isShowing() {
        return visible;
    }

    @Override
    public void show() {
        visible = true;
        if(VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            onBeforeShow();
        }

        onAfterShow();
    }

    protected void onBeforeShow() {
    }

    protected void onAfterShow() {

    }

    @Override
    public void hide() {
        visible = false;
        if(VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            onBeforeHide();
        }

        onAfterHide();
    }

    protected void onAfterHide() {

    }

    protected void onBeforeHide() {
    }

    @Override
    public void attachLayer(Layer layerImpl) {

    }

    @Override
    public void release() {
        // Each module is released before the list is emptied; removeAllModules also unregisters
        // every module from the event bus.
        if (null != modules) {
            for (AbstractModule module : modules) {
                if (null != module) {
                    module.release();
                }
            }

            removeAllModules();
        }

        released = true;
    }


    @Override
    public void reset() {
        if (null != modules) {
            for (LayerLifecycle module : modules) {
                if (null != module) {
                    module.reset();
                }
            }
        }
        // After the modules reset, the flag is taken again from the view, so a show or hide that
        // was not mirrored on the view is dropped.
        visible = view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        enabled = enable;
        if (null != modules) {
            for (AbstractModule module : modules) {
                if (null != module) {
                    module.setEnable(enable);
                }
            }
        }
    }

    @Override
    public void setConfig(HashMap<String, String[]> config) {

    }
    /**
     * The module is listed before it attaches, so findModule already finds it during its own
     * onAttach; returns this so calls can be chained.
     */
    public final ComponentBase2 addModule(AbstractModule module) {
        modules.add(module);
        module.attachTo(this);
        return this;
    }
    public void removeAllModules() {
        for (AbstractModule module : modules) {
            getEventBus().unregister(module);
        }
        modules.clear();
    }


    protected EventBus getEventBus() {
        return playerContext.getEventBus();
    }

    protected PlayerInfo getPlayerSettings() {
        return playerContext.getPlayerInfo();
    }


    /**
     * Returns the first module, in the order added, whose class is the given type or a subtype of
     * it, or null when none matches.
     */
    public <E extends AbstractModule> E findModule(Class<E> type) {
        for (AbstractModule module : modules) {
            if (type.isAssignableFrom(module.getClass())) {
                return (E) module;
            }
        }
        return null;
    }
    public boolean isReleased() {
        return released;
    }

}
