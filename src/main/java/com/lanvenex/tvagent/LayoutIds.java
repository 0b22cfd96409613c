/*
 * Names the R.layout ids of the agent's activities, floating windows and list rows. Each drops the
 * resource's voice_ prefix, so activity_auto_test inflates voice_activity_auto_test.
 */
package com.lanvenex.tvagent;

/**
 * Layouts of the agent's screens and windows, from R.
 */
public final class LayoutIds {
    /**
     * The only upper-case name here; it points to voice_daily_auto_test.
     */
    public static final int DAILY_AUTO_TEST = R.layout.voice_daily_auto_test;
    public static final int activity_auto_test = R.layout.voice_activity_auto_test;
    public static final int activity_permissions = R.layout.voice_activity_permissions;
    public static final int activity_test_config = R.layout.voice_activity_test_config;
    public static final int badcase_collect_window = R.layout.voice_badcase_collect_window;
    public static final int debugInfoWindow = R.layout.voice_debug_info_window;
    public static final int guideWindow = R.layout.voice_guide_window;
    /**
     * There are two row layouts: one for remote sample sets and one for local ones
     * (item_sampleset).
     */
    public static final int item_remote_sampleset = R.layout.voice_item_remote_sampleset;
    public static final int item_sampleset = R.layout.voice_item_sampleset;
    public static final int tipItem = R.layout.voice_tip_item;
    public static final int voiceWindow = R.layout.voice_window;
}
