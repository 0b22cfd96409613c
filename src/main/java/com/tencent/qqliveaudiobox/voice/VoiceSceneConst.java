/*
 * Lists the command names that count as video player controls, covering playback, definition,
 * episodes, seeking, speed, volume, brightness, favorites, projection and panel toggles. The set
 * is built with an anonymous HashSet subclass whose instance initializer adds every name, so it is
 * filled when the class initializes. Its iteration order does not follow the order written here.
 */
package com.tencent.qqliveaudiobox.voice;

import com.tencent.qqlivetv.dataparse.bean.VoiceSceneBaseConst;

import java.util.HashSet;
import java.util.Set;

public class VoiceSceneConst implements VoiceSceneBaseConst {

    //视频播放控制命令词合集
    public final static Set<String> controlCommands = new HashSet<String>() {
        {
            // A contains lookup matches whole strings exactly and case-sensitively. The field is
            // final, but the set itself stays modifiable.
            add("EXIT_VIDEO_PLAYER_CONTROL");
            add("PAUSE_VIDEO_PLAYER_CONTROL");
            add("PLAY_VIDEO_PLAYER_CONTROL");
            add("RESUME_VIDEO_PLAYER_CONTROL");
            // Definition controls: five fixed levels here, plus relative steps and max and min
            // entries listed further down.
            add("DEF_FHD_VIDEO_PLAYER_CONTROL");
            add("DEF_SHD_VIDEO_PLAYER_CONTROL");
            add("DEF_HD_VIDEO_PLAYER_CONTROL");
            add("DEF_SD_VIDEO_PLAYER_CONTROL");
            add("DEF_UHD_VIDEO_PLAYER_CONTROL");
            add("PREV_VIDEO_EPISODE");
            add("NEXT_VIDEO_EPISODE");
            add("INDEX_VIDEO_EPISODE");
            add("END_VIDEO_EPISODE");
            add("RESTART_VIDEO_PLAYER_CONTROL");
            add("SEEK_VIDEO_PLAYER_CONTROL");
            add("FORWARD_VIDEO_PLAYER_CONTROL");
            add("BACKWARD_VIDEO_PLAYER_CONTROL");
            add("INCREASE_DEF_VIDEO_PLAYER_CONTROL");
            add("DECREASE_DEF_VIDEO_PLAYER_CONTROL");
            // Speed controls cover fixed rates, relative increase and decrease, a generic times
            // entry, and max and min entries further down.
            add("PLAY_SPEED_NORMAL_VIDEO_PLAYER_CONTROL");
            add("PLAY_SPEED_1_25_TIMES_VIDEO_PLAYER_CONTROL");
            add("PLAY_SPEED_1_5_TIMES_VIDEO_PLAYER_CONTROL");
            add("PLAY_SPEED_2_TIMES_VIDEO_PLAYER_CONTROL");
            add("PLAY_SPEED_0_5_TIMES_VIDEO_PLAYER_CONTROL");
            add("PLAY_SPEED_0_75_TIMES_VIDEO_PLAYER_CONTROL");
            add("PLAY_SPEED_INCREASE_VIDEO_PLAYER_CONTROL");
            add("PLAY_SPEED_DECREASE_VIDEO_PLAYER_CONTROL");
            add("PLAY_SPEED_TIMES_VIDEO_PLAYER_CONTROL");
            add("DECREASE_VOLUME");
            add("INCREASE_VOLUME");
            add("MUTE_VOLUME");
            add("CANCEL_MUTE_VOLUME");
            // ASSIGNTIMEPLAY and the volume and brightness names lack the _VIDEO_PLAYER_CONTROL
            // suffix, so membership cannot be inferred from a suffix check.
            add("ASSIGNTIMEPLAY");
            add("DECREASE_TV_BRIGHTNESS");
            add("INCREASE_TV_BRIGHTNESS");
            add("ADD_FAVORITE_VIDEO_PLAYER_CONTROL");
            add("DELETE_FAVORITE_VIDEO_PLAYER_CONTROL");
            add("ADD_TRACE_VIDEO_PLAYER_CONTROL");
            add("DELETE_TRACE_VIDEO_PLAYER_CONTROL");
            add("PLAY_SPEED_MAX_VIDEO_PLAYER_CONTROL");
            add("PLAY_SPEED_MIN_VIDEO_PLAYER_CONTROL");
            add("QUERY_EPISODE_VIDEO_PLAYER_CONTROL");
            add("QUERY_TITLE_VIDEO_PLAYER_CONTROL");
            add("QUERY_STAR_VIDEO_PLAYER_CONTROL");
            // Projection commands come in pairs, each open command with a matching close command,
            // and so do the panel and danmu toggles below.
            add("BACK_ROW_PLAY_VIDEO_PLAYER_CONTROL");
            add("WHOLE_VEHICLE_PLAY_VIDEO_PLAYER_CONTROL");
            add("CLOSE_BACK_ROW_PROJECTION_VIDEO_PLAYER_CONTROL");
            add("CLOSE_WHOLE_VEHICLE_PROJECTION_VIDEO_PLAYER_CONTROL");
            add("MAX_DEF_VIDEO_PLAYER_CONTROL");
            add("MIN_DEF_VIDEO_PLAYER_CONTROL");
            add("OPEN_INTRODUCTION_VIDEO_PLAYER_CONTROL");
            add("CLOSE_INTRODUCTION_VIDEO_PLAYER_CONTROL");
            add("OPEN_VIDEO_SELECTION_VIDEO_PLAYER_CONTROL");
            add("CLOSE_VIDEO_SELECTION_VIDEO_PLAYER_CONTROL");
            add("SKIP_INTRO_OUTRO_VIDEO_PLAYER_CONTROL");
            add("CLOSE_SKIP_INTRO_OUTRO_VIDEO_PLAYER_CONTROL");
            add("OPEN_DANMU_VIDEO_PLAYER_CONTROL");
            add("CLOSE_DANMU_VIDEO_PLAYER_CONTROL");
            add("AUDIO_MODE_VIDEO_PLAYER_CONTROL");
            add("EXIT_AUDIO_MODE_VIDEO_PLAYER_CONTROL");
        }
    };

}
