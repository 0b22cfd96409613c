/*
 * Copies drawable resource ids from the generated R class into public constants. Each value is a
 * resource id, to be loaded through Resources or ContextCompat.getDrawable. Several of these come
 * in pairs for two states of the same control, and this class does nothing to choose between the
 * two.
 */
package com.tencent.videolite.android.component.player;

/**
 * Images of the player, read through the R class.
 */
public final class PlayerDrawables {
    public static final int audio_poster_placeholder = R.drawable.audio_poster_placeholder;
    /**
     * There are four audio type pairs (10, 2_4, 8 and default), each with a normal and a selected
     * image, so the selected state swaps in a separate drawable.
     */
    public static final int audio_type_10_normal = R.drawable.audio_type_10_normal;
    public static final int audio_type_10_selected = R.drawable.audio_type_10_selected;
    public static final int audio_type_2_4_normal = R.drawable.audio_type_2_4_normal;
    public static final int audio_type_2_4_selected = R.drawable.audio_type_2_4_selected;
    public static final int audio_type_8_normal = R.drawable.audio_type_8_normal;
    public static final int audio_type_8_selected = R.drawable.audio_type_8_selected;
    public static final int audio_type_default_normal = R.drawable.audio_type_default_normal;
    public static final int audio_type_default_selected = R.drawable.audio_type_default_selected;
    /**
     * Paused and playing are two separate drawables, and nothing here switches between them.
     */
    public static final int cast_state_paused = R.drawable.cast_state_paused;
    public static final int cast_state_playing = R.drawable.cast_state_playing;
    /**
     * The seven clarity ids and the five definition_ ids below are separate resources. clarity
     * adds the HdAlt and SdAlt variants, and definition_ uses shd where clarity has SuperHd.
     */
    public static final int clarity4k = R.drawable.clarity4k;
    public static final int clarityBluRay = R.drawable.clarity_blu_ray;
    public static final int clarityHd = R.drawable.clarity_hd;
    public static final int clarityHdAlt = R.drawable.clarity_hd_alt;
    public static final int claritySd = R.drawable.clarity_sd;
    public static final int claritySdAlt = R.drawable.clarity_sd_alt;
    public static final int claritySuperHd = R.drawable.clarity_super_hd;
    public static final int definition_4k = R.drawable.definition_4k;
    public static final int definition_bluray = R.drawable.definition_bluray;
    public static final int definition_hd = R.drawable.definition_hd;
    public static final int definition_sd = R.drawable.definition_sd;
    public static final int definition_shd = R.drawable.definition_shd;
    /**
     * Large and small are two distinct backgrounds, one for each size of the floating view.
     */
    public static final int float_zoom_large_bg = R.drawable.float_zoom_large_bg;
    public static final int float_zoom_small_bg = R.drawable.float_zoom_small_bg;
    /**
     * The ic_audio_ set has a replay image that the plain ic_play and ic_pause pair lacks.
     */
    public static final int ic_audio_pause = R.drawable.ic_audio_pause;
    public static final int ic_audio_play = R.drawable.ic_audio_play;
    public static final int ic_audio_replay = R.drawable.ic_audio_replay;
    public static final int ic_follow = R.drawable.ic_follow;
    public static final int ic_live = R.drawable.ic_live;
    public static final int ic_pause = R.drawable.ic_pause;
    public static final int ic_play = R.drawable.ic_play;
    public static final int ic_subscribe = R.drawable.ic_subscribe;
    /**
     * The camel-case fields map to snake-case resources. For example, loadFailedIcon reads
     * load_failed_icon.
     */
    public static final int loadFailedIcon = R.drawable.load_failed_icon;
    public static final int noNetworkIcon = R.drawable.no_network_icon;
    public static final int pausedBackground = R.drawable.paused_background;
    public static final int playingBackground = R.drawable.playing_background;
    public static final int secondMarkBackground = R.drawable.second_mark_background;
    /**
     * Hidden and shown are separate drawables for the toggle's two states.
     */
    public static final int toggleBackgroundHidden = R.drawable.toggle_background_hidden;
    public static final int toggleBackgroundShown = R.drawable.toggle_background_shown;
}
