/*
 * Owns at most one logo renderer and swaps it between a static and a dynamic implementation
 * according to the logo info it receives. state records whether initLogo or release has run, and
 * logoType records which kind of renderer is current. A renderer created after initLogo is
 * initialized at once, while one created earlier is initialized when initLogo runs. The other
 * methods forward size, scale mode, play position and container changes to the current renderer,
 * and do nothing while there is none.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoResource;
import com.tencent.qqlive.tvkplayer.plugin.logo.ui.DynamicLogoManager;
import com.tencent.qqlive.tvkplayer.plugin.logo.ui.DynamicLogo;
import com.tencent.qqlive.tvkplayer.plugin.logo.ui.LogoController;
import com.tencent.qqlive.tvkplayer.plugin.logo.ui.StaticLogoManager;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

public class LogoManager {
    private static final int LOGO_STATE_INVALID = 100;
    private static final int LOGO_STATE_INIT = 101;
    private static final int LOGO_STATE_DEINIT = 102;

    private static final int LOGO_STATUS_NO = 200;
    private static final int LOGO_STATUS_STATIC_LOGO = 201;
    private static final int LOGO_STATUS_DYNAMCIS_LOGO = 202;



    /**
     * Passed only to renderer constructors, so setDisplayMode does not change a renderer that
     * already exists.
     */
    private int displayMode = 0;
    private ViewGroup container = null;
    private Context context = null;
    private LogoController renderer = null;
    private int state = LOGO_STATE_INVALID;
    private int logoType = LOGO_STATUS_NO;
    
    public LogoManager(Context ctx,ViewGroup container) {
        this.context = ctx;
        this.container = container;
        TVKLogger.info("TVKPlayer", "TVKPlayer[TVKLogoMgr]TVKLogoMgr=" + this);
    }
    
    public void setVideoSize(int width, int height) {
        if (renderer != null) {
            renderer.setVideoSize(width, height);
        }
    }

    public void onViewSizeChanged(int width, int height) {
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    /**
     * Only hides the current renderer; LogoPlugin follows this call with a refresh message so that
     * a draw re-checks visibility.
     */
    public void refresh() {
        if (renderer != null) {
            renderer.hide();
        }
    }

    public void initLogo() {
        if (renderer != null) {
            TVKLogger.info("TVKPlayer", "TVKPlayer[TVKLogoMgr]init");
            renderer.init();
        }
        state = LOGO_STATE_INIT;
    }

    /**
     * logoType keeps its value. A renderer that setLogoInfo creates after this is not initialized,
     * because state is no longer INIT, until initLogo runs again.
     */
    public void release() {
        state = LOGO_STATE_DEINIT;
        if (renderer != null) {
            renderer.reset();
            renderer.release();
            renderer = null;
        }
    }

    public void setLogoInfo(LogoResource info) {
        // A null info removes the renderer entirely: the renderer is handed null info first, then
        // reset and released.
        if (null == info) {
            if (renderer != null) {
                renderer.setLogoInfo(null);
                renderer.reset();
                renderer.release();
                renderer = null;
            }
            return;
        }
        // no url and no dynamic info: static logo
        if (TextUtils.isEmpty(info.url) && info.dynamicsInfo == null) {
            // Switching from a dynamic to a static logo releases the old renderer so that a new
            // one of the right kind is built below; a renderer of the same kind is reused with the
            // new info.
            if (logoType == LOGO_STATUS_DYNAMCIS_LOGO) {
                if (renderer != null) {
                    renderer.reset();
                    renderer.release();
                    renderer = null;
                }
            }
            if (renderer == null) {
                renderer = new StaticLogoManager(context,container, displayMode);
                if (state == LOGO_STATE_INIT) {
                    TVKLogger.info("TVKPlayer", "TVKPlayer[TVKLogoMgr]static init");
                    renderer.init();
                }
            }
            logoType = LOGO_STATUS_STATIC_LOGO;
        } else {
            if (logoType == LOGO_STATUS_STATIC_LOGO) {
                if (renderer != null) {
                    renderer.reset();
                    renderer.release();
                    renderer = null;
                }
            }
            if (renderer == null) {
                // The config flag chooses between the two dynamic implementations only when a new
                // renderer is built; an existing dynamic renderer is kept even if the flag has
                // changed.
                if(TVKMediaPlayerConfig.PlayerConfig.dynamic_logo_v2.getValue()) {
                    renderer = new DynamicLogoManager(context, container, displayMode);
                } else{
                    renderer = new DynamicLogo(context,container, displayMode);
                }
                if (state == LOGO_STATE_INIT) {
                    TVKLogger.info("TVKPlayer", "TVKPlayer[TVKLogoMgr]dynamics nit");
                    renderer.init();
                }
            }
            logoType = LOGO_STATUS_DYNAMCIS_LOGO;
        }
        // renderer is non-null here, because both branches create one whenever none exists.
        renderer.setLogoInfo(info);
    }

    public boolean isVisible() {
        // Reports true whenever there is nothing to show (not yet initialized, released, or no
        // renderer), so LogoPlugin's retry loop only runs while a live renderer reports itself
        // hidden.
        return state == LOGO_STATE_INVALID || state == LOGO_STATE_DEINIT
                || renderer == null || renderer.isVisible();
    }


    /**
     * The container is stored for renderers built later as well as attached to the current one.
     */
    public void setContainer(ViewGroup group) {
        container = group;
        if (renderer != null) {
            renderer.attachTo(group);
        }
    }


    public void setScreenMode(int mode) {
        if (renderer != null) {
            renderer.setScaleMode(mode);
        }
    }


    public void setPlayTime(long playTime) {
        if(renderer != null){
            renderer.setPosition(playTime);
        }
    }
}
