package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoSceneGroup;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

/**
 * Dynamic logo
 */
public class DynamicsLogoSceneGroup
{

    /**
     * Construct on layer group
     * @param context Current context
     * @param cfg Current logo configuration
     * @param rotation Current video rotation
     * @throws IllegalArgumentException throw IllegalArgumentException
     */
    public DynamicsLogoSceneGroup(Context context, LogoSceneGroup cfg, int rotation)
            throws IllegalArgumentException
    {
        // A group needs at least one scene. A null config or a null or empty scene list is
        // rejected before any field is set.
        if (cfg == null || cfg.scenes == null || cfg.scenes.length <= 0)
        {
            throw new IllegalArgumentException();
        }
        TVKLogger.info("TVKDynamicsLogo[TVKDynamicLogoSceneGroup]", cfg.toString());
        config = cfg;
        scenes = new LogoSceneController[cfg.scenes.length];
        for (int i = 0; i < cfg.scenes.length; ++i)
        {
            // Every controller gets the group-wide scale along with its own scene config.
            scenes[i] = new LogoSceneController(context, cfg.scenes[i], cfg.scale);
        }
    }

    /**
     * Start dynamic logo
     * @throws IllegalStateException throw IllegalStateException
     */
    public void start() throws IllegalStateException
    {
        for (LogoSceneController scene : scenes)
        {
            if (scene != null)
            {
                scene.prepareLayers();
            }
        }
    }

    /**
     * Resize width and height
     * @param width new width
     * @param height new height
     */
    public void resize(int width, int height)
    {
        for (LogoSceneController scene : scenes)
        {
            if (scene != null)
            {
                scene.updateViewSize(width, height);
            }
        }
    }

    /**
     * Update Timing
     * @param playPosition current play position
     * @throws IllegalArgumentException throw IllegalArgumentException
     */
    public void updatePosition(long playPosition) throws IllegalArgumentException
    {
        long v = playPosition;
        // With runMode 1, all scenes are timed from position 0 and the playback position is
        // ignored.
        if (config.runMode == 1)
        {
            v = 0;
        }
        for (LogoSceneController scene : scenes)
        {
            if (scene != null)
            {
                // Duration and repeat come from the group, so all scenes share one timing cycle.
                scene.setTiming(v, config.durationSec, config.repeat);
            }
        }
    }

    /**
     * Stop dynamic logo
     */
    public void stop()
    {
        for (LogoSceneController scene : scenes)
        {
            if (scene != null)
            {
                scene.release();
            }
        }
    }

    /**
     * Show scene
     * @param playPosition current play position
     * @param startTimeSec logo start time
     * @param vid current vid
     * @param title current title
     */
    public void showScene(long playPosition, long startTimeSec, String vid, String title)
    {
        String[] urls = config.logoUrls;
        // A null or empty URL list means no filter, so every scene is shown. Otherwise scenes show
        // only when the chosen key equals one entry exactly.
        if (urls != null && urls.length > 0)
        {
            String s = null;
            // type 0 matches the list against the vid, type 1 against the title
            if (config.type == 0)
            {
                s = vid;
            }
            else if (config.type == 1)
            {
                s = title;
            }
            else
            {
                // With a non-empty list, any type other than 0 or 1 shows nothing.
                return;
            }
            int i = 0;
            for (; i < urls.length; ++i)
            {
                if (urls[i].equals(s))
                {
                    break;
                }
            }
            // The loop ran off the end with no entry matching, so nothing is shown.
            if (i == urls.length)
            {
                return;
            }
        }
        for (LogoSceneController scene : scenes)
        {
            if (scene != null)
            {
                scene.updatePosition(playPosition, startTimeSec);
            }
        }
    }

    /**
     * Update current video size
     * @param width video width
     * @param height video height
     */
    public void updateVideoSize(int width, int height)
    {
        for (LogoSceneController scene : scenes)
        {
            if (scene != null)
            {
                scene.updateVideoSize(width, height);
            }
        }
    }

    /**
     * Attach to viewGroup
     * @param viewGroup current viewGroup
     */
    public void attachTo(ViewGroup viewGroup)
    {
        for (LogoSceneController scene : scenes)
        {
            if (scene != null)
            {
                scene.attachTo(viewGroup);
            }
        }
    }

    /**
     * Set current rotation
     * @param rotation new rotation
     */
    public void setRotation(int rotation)
    {
        for (LogoSceneController scene : scenes)
        {
            if (scene != null)
            {
                scene.setScaleMode(rotation);
            }
        }
    }

    private LogoSceneController[] scenes;
    private LogoSceneGroup config;
}
