/*
 * Drives every logo layer of one scene from playback time. The constructor builds one
 * DynamicLogoView per scene logo. setTiming must run before updatePosition does anything. Each
 * update then derives the position inside the current period and the number of elapsed periods,
 * and shows or hides all layers together. shownLayers makes addLogo and removeLogo run only on
 * transitions, and size, scale and container changes are forwarded to every layer.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

import com.tencent.qqlive.tvkplayer.plugin.logo.config.LogoScene;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

/**
 * 场景控制器，负责一个场景内的所有角标UI
 */
public class LogoSceneController
{
    private Context context;

    private LogoScene scene;

    private LogoLayer[] layers;

    private long startTime = 0, period = 0;

    private int repeatCount = 0;

    /**
     * Layers currently added; add and remove results gate the calls to each layer.
     */
    private final Set<LogoLayer> shownLayers = new HashSet<>();

    /**
     * Rejects a null scene or an empty logo array; a null logo entry makes DynamicLogoView throw
     * as well.
     */
    public LogoSceneController(Context ctx, LogoScene scene, int baseSize) throws IllegalArgumentException
    {
        if (scene == null || scene.logos == null || scene.logos.length <= 0)
        {
            throw new IllegalArgumentException();
        }

        TVKLogger.info("TVKDynamicsLogo[TVKDynamicLogoScene]", scene.toString());

        context = ctx;
        this.scene = scene;

        layers = new DynamicLogoView[scene.logos.length];

        for (int i = 0; i < scene.logos.length; ++i)
        {
            layers[i] = new DynamicLogoView(ctx, scene.logos[i], baseSize);
        }
    }

    private void showLayer(LogoLayer layer)
    {
        if (shownLayers.add(layer))
        {
            layer.addLogo();
        }
    }

    /**
     * Starts each layer's bitmap download; this does not show anything.
     */
    public void prepareLayers() throws IllegalStateException
    {
        for (final LogoLayer layer : layers)
        {
            layer.prepare();
        }
    }

    private void hideLayer(LogoLayer layer)
    {
        if (shownLayers.remove(layer))
        {
            layer.removeLogo();
        }
    }

    /**
     * period must be positive. A repeat of 0 or less means no end time. Until this is called,
     * period stays 0 and updatePosition returns at once.
     */
    public void setTiming(long start, long period, int repeat) throws IllegalArgumentException
    {
        if (period <= 0)
        {
            throw new IllegalArgumentException();
        }

        startTime = start;
        this.period = period;
        repeatCount = repeat;
    }

    public void release()
    {
    }

    public void updatePosition(long pos, long now)
    {
        if (period <= 0)
        {
            return;
        }

        long endPos = Long.MAX_VALUE;
        if (repeatCount > 0)
        {
            endPos = startTime + repeatCount * period;
        }

        long relPos, repeat;

        boolean needShow;

        // With startTime 0, pos is used directly; otherwise now - startTime is used, and the end
        // check compares now. Example: period 10 and pos 25 give relPos 5 and repeat 2;
        // repeatCount 3 puts the end at 30, so showing is allowed.
        if (startTime == 0)
        {
            relPos = pos % period;
            repeat = pos / period;
            needShow = (pos < endPos);
        }
        else
        {
            final long offset = now - startTime;
            relPos = (offset) % period;
            repeat = offset / period;
            needShow = (now < endPos);
        }

        for (LogoLayer layer : layers)
        {
            if (needShow)
            {
                // scene.endTime 0 allows every repeat; otherwise repeat must lie in [startTime,
                // endTime). The in-period window excludes both ends, so relPos 5 shows for
                // inTimeSec 2 and outTimeSec 8 but not for inTimeSec 5.
                if ((scene.endTime == 0) || (repeat >= scene.startTime && repeat < scene.endTime))
                {
                    if (relPos > scene.inTimeSec && relPos < scene.outTimeSec)
                    {
                        showLayer(layer);

                        continue;
                    }
                }
            }

            // Reached whenever the checks fail; only layers previously shown are removed.
            hideLayer(layer);
        }
    }

    // 将所有图层加入到一个容器中
    public void attachTo(ViewGroup vg)
    {
        for (LogoLayer layer : layers)
        {
            layer.attachTo(vg);
        }
    }

    public void setScaleMode(int smode)
    {
        for (LogoLayer layer : layers)
        {
            layer.setScaleMode(smode);
        }
    }

    public void updateVideoSize(int wi, int h)
    {
        for (LogoLayer layer : layers)
        {
            layer.updateVideoSize(wi, h);
        }
    }

    public void updateViewSize(int wi, int h)
    {
        for (LogoLayer layer : layers)
        {
            layer.updateViewSize(wi, h);
        }
    }

}
