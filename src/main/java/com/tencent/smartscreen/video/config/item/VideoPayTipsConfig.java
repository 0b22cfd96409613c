/*
 * Gson model for video_pay_tips_config: lists of ids that lead to pay prompts, tip blocks for
 * audio-track and definition trials, and error-matched tips. ErrLimit ties arrays of what and
 * model codes to a PayTips block.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.ConfigDataSource;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;

import java.util.List;

/**
 * 视频付费提示的配置类
 */
@ConfigItem2(key = "video_pay_tips_config")
@Keep
public class VideoPayTipsConfig {

    /**
     * List<?> names no element type, so Gson fills each item with its default types, such as
     * strings or numbers.
     */
    @SerializedName("trial_vid_normal_user")
    public List<?> mTrialVidNormalUser;//普通用户弹付费框的视频播放的cid or vid[]

    @SerializedName("trial_vid_vip_user")
    public List<?> mTrialVidVipUser;//vip用户弹付费框的视频播放的cid or vid[]

    @SerializedName("trial_audio")
    public List<?> mTrialAudio;//杜比音轨试看的cid or vid 数组

    @SerializedName("trial_audio_track")
    public PayTips mTrialAudioTrack;//杜比音轨试看提示

    @SerializedName("trial_def")
    public PayTips mTrialDef;//清晰度试看提示

    @SerializedName("err_lmt")
    public List<ErrLimit> mErrLmt;//下发的error信息,包含对应的弹框提示文案


    /**
     * Returns the loader result as is, with no null fallback.
     */
    public static VideoPayTipsConfig get() {
        return ConfigDataSource.loadConfigDefault(VideoPayTipsConfig.class);
    }

    public static class ErrLimit {
        @SerializedName("what")
        public int[] what;
        @SerializedName("model")
        public int[] model;

        @SerializedName("payTips")
        public PayTips payTips;
    }

    /**
     * Fields start as empty strings and 0, so a tips block missing a key keeps those values rather
     * than null.
     */
    public static class PayTips {
        @SerializedName("url")
        public String url = "";
        @SerializedName("tips")
        public String tips = "";
        @SerializedName("scenes")
        public int scenes = 0;
        @SerializedName("pattern")
        public String pattern = "";
    }
}
