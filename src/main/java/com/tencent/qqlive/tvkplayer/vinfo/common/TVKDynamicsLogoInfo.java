package com.tencent.qqlive.tvkplayer.vinfo.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态台标: logos that change by scene over a cycle of startTime ms, for height cycles; each scene
 * shows its logo from its start to its end time within the cycle.
 */
public class TVKDynamicsLogoInfo {
    private long startTime;
    private long endTime;
    private int state;
    private int width;
    private int height;
    private final List<Scenes> scenes = new ArrayList<>();

    public static class Scenes {
        private long durationSec;
        private long startTimeSec;
        private long endTimeSec;
        private long offsetSec;
        private TVKLogoInfo logoInfo;

        public long getDurationSec() {
            return durationSec;
        }

        public long getStartTimeSec() {
            return startTimeSec;
        }

        public long getEndTimeSec() {
            return endTimeSec;
        }

        public long getOffsetSec() {
            return offsetSec;
        }

        public TVKLogoInfo getLogoInfo() {
            return logoInfo;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getState() {
        return state;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<Scenes> getScenes() {
        return scenes;
    }
}
