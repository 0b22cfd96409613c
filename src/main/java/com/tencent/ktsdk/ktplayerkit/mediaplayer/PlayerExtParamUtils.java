/*
 * Turns remote player configuration into parameters on a PlayParams or KTPlayerVideoInfo before
 * playback. applyDefaultPlayExtendParams reads the play_extend_param config and passes it to
 * parsePlayExtendConfig. That method splits the param_cfg string into key=value pairs and routes
 * each one through handlePlayExtendParam, either to a named config key or to the extra-param map.
 * The other public methods each read one or two switches from PlayerKitConfigs or
 * AccurateStartConfig and write fixed keys. The private helpers null-check the video info and log
 * each change. All methods are static and the class keeps no state beyond its log tag.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.base.config.obj.AccurateStartConfig;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.para.PlayParams;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import org.json.JSONObject;

/**
 * 封装player对象中ExtParam相关的操作逻辑
 */
public final class PlayerExtParamUtils {

    private static final String TAG = "KTPlayer-MP[PlayerExtParamUtils]";

    /**
     * 添加PlayerVideoInfo参数 - ConfigMap
     *
     * @param key       key
     * @param value     value
     * @param videoInfo videoInfo
     */
    static void addConfigMapEntry(String key, String value, KTPlayerVideoInfo videoInfo) {
        // A null videoInfo skips the write, but the log line still runs, so the log can show
        // entries that were never stored.
        if (videoInfo != null) {
            videoInfo.addConfigMap(key, value);
        }
        KTPlayerLog.info(TAG, "### addPlayConfigMap key : " + key + " = " + value);
    }

    /**
     * 添加PlayerVideoInfo参数
     *
     * @param param     param
     * @param value     value
     * @param videoInfo videoInfo
     */
    private static void addExtraRequestParam(String param, String value, KTPlayerVideoInfo videoInfo) {
        if (videoInfo != null) {
            videoInfo.addExtraRequestParamsMap(param, value);
        }
        KTPlayerLog.info(TAG, "### addExtraRequestParamsMap key : " + param + " = " + value);
    }

    /**
     * 移除PlayerVideoInfo参数 - ConfigMap
     *
     * @param key, key
     * @param videoInfo videoInfo
     */
    static void removeConfigMapEntry(String key, KTPlayerVideoInfo videoInfo) {
        if (videoInfo != null) {
            videoInfo.removeConfigMap(key);
        }
    }

    /**
     * 移除PlayerVideoInfo参数
     *
     * @param param, param
     * @param videoInfo videoInfo
     */
    private static void removeExtraRequestParam(String param, KTPlayerVideoInfo videoInfo) {
        if (videoInfo != null) {
            videoInfo.getExtraRequestParamsMap().remove(param);
        }
        // Unlike removeConfigMapEntry, this logs even when videoInfo is null and nothing was
        // removed.
        KTPlayerLog.info(TAG, "### removeExtraRequestParamsMap key : " + param);
    }

    /**
     * 应用默认的透传参数
     */
    public static void applyDefaultPlayExtendParams(PlayParams playParams) {
        String playExtParamCfg = PlayerKitConfigs.play_extend_param.get();
        parsePlayExtendConfig(playExtParamCfg, playParams);
    }

    private static void handlePlayExtendParam(String key, String value, PlayParams playParams) {
        KTPlayerLog.info(TAG, "### handlePlayExtendParam add : " + key + " = " + value);
        // Only drm, spvideo and spaudio are renamed, to vinfo_key_ config entries; any other key,
        // for example foo=bar, goes unchanged into the extra-param map through putExtraParam.
        switch (key) {
            case "drm":
                playParams.putConfig("vinfo_key_drm",value);
                break;
            case "spvideo":
                playParams.putConfig("vinfo_key_spvideo",value);
                break;
            case "spaudio":
                playParams.putConfig("vinfo_key_spaudio",value);
                break;
            default:
                playParams.putExtraParam(key,value);
                break;
        }
    }

    /**
     * 通过KTPlayerConfigs透传额外的参数
     *
     * @param paramCfg paramCfg
     */
    public static void parsePlayExtendConfig(String paramCfg, PlayParams playParams) {
        // The input must be a JSON object whose param_cfg string holds pairs such as
        // drm=1|foo=bar; malformed JSON or a missing param_cfg key throws before anything is
        // written, and the exception is only logged.
        KTPlayerLog.info(TAG, "### parsePlayExtParamCfg: " + paramCfg);
        try {
            JSONObject jObject = new JSONObject(paramCfg);
            String param = jObject.getString("param_cfg");
            if (!TextUtils.isEmpty(param)) {
                if (param.indexOf("|") != -1) { // 多个参数
                    KTPlayerLog.info(TAG, "### setPlayExtendParam multi param.");
                    // split takes a regex, so the bar must be escaped; an unescaped bar matches
                    // the empty string and would split between every character. Example:
                    // drm=1|foo=bar gives drm=1 and foo=bar, which become vinfo_key_drm=1 and
                    // extra param foo=bar.
                    String[] paramItem = param.split("\\|");
                    if (paramItem != null && paramItem.length > 0) {
                        for (int i = 0; i < paramItem.length; i++) {
                            String[] keyValue = paramItem[i].split("=");
                            // A pair is used only when it splits into exactly two non-empty
                            // halves. a=b=c (three parts), a= (the trailing empty part is dropped,
                            // leaving one part) and =b (empty key) are all skipped without a log.
                            if (keyValue != null && keyValue.length == 2) {
                                if (!TextUtils.isEmpty(keyValue[0]) && !TextUtils.isEmpty(keyValue[1])) {
                                    handlePlayExtendParam(keyValue[0], keyValue[1], playParams);
                                }
                            }
                        }
                    }
                } else { // 单个参数
                    KTPlayerLog.info(TAG, "### setPlayExtendParam single param.");
                    // Applies the same pair rules as the multi-value branch, here to the whole
                    // string.
                    String[] item = param.split("=");
                    if (item != null && item.length == 2) {
                        if (!TextUtils.isEmpty(item[0]) && !TextUtils.isEmpty(item[1])) {
                            handlePlayExtendParam(item[0], item[1], playParams);
                        }
                    }
                }
            }
        } catch (Exception e) {
            KTPlayerLog.error(TAG, "### setPlayExtendParam Exception: " + e.toString());
        }
    }

    /**
     * 应用点播能力参数
     */
    public static void applyVodCapabilityParams(PlayParams playParams) {
        // Zero means off. Any other value, negative included, is forwarded as its decimal string;
        // for example 60 becomes spvfps_vod=60.
        int capSpvfpsVod = PlayerKitConfigs.cap_spvfps_vod.get();
        if (capSpvfpsVod != 0) {
            // 配置项非0时传递spvfps_vod参数
            playParams.putConfig("spvfps_vod", String.valueOf(capSpvfpsVod));
        }

        // Only the exact value 1 writes vinfo_key_zhen_cai; otherwise nothing is written, so any
        // value already in playParams stays.
        if (PlayerKitConfigs.tvk_enable_tie_hdr_def.get() == 1) {
            playParams.putConfig("vinfo_key_zhen_cai", "1");
        }
    }

    /**
     * 处理直播音轨中 Atmos 音轨的开关配置
     *
     * @param isSwitchDef 是否由切换清晰度触发
     */
    public static void handleLiveAudioTrackExtPara(KTPlayerVideoInfo videoInfo, boolean isSwitchDef) {
        // Does nothing unless videoInfo is present and its play type is exactly 1.
        if (null != videoInfo && videoInfo.getPlayType() == 1) {
            // 配置开启或切换清晰度时，按track配置添加或移除 atmos 参数
            int enable_live_select_track_when_open = PlayerKitConfigs.enable_live_select_track_when_open.get();
            // A definition switch forces the track check even when
            // enable_live_select_track_when_open is off; without a switch, that config must be
            // exactly 1.
            if (isSwitchDef || enable_live_select_track_when_open == 1) {
                String trackInfo = videoInfo.getConfigMapValue("track", null);
                KTPlayerLog.info(TAG, "handleLiveAudioTrackExtPara enable : trackInfo = " + trackInfo + " ; fromSwitchDef = " + isSwitchDef);
                // atmos=1 is added only when the track config value is exactly db. Any other
                // value, including a missing one (null), removes atmos, so an earlier add does not
                // carry over.
                if (TextUtils.equals(trackInfo, "db")) {
                    addExtraRequestParam("atmos", "1", videoInfo);
                } else {
                    removeExtraRequestParam("atmos", videoInfo);
                }
            } else {
                KTPlayerLog.info(TAG, "handleLiveAudioTrackExtPara disable !");
            }
        }
    }

    public static void handleAccurateStart(String curDefBeforeChange, String toDef, PlayParams playParams) {
        final boolean isDefnAccurateStart = AccurateStartConfig.get().isDefnAccurateStart(curDefBeforeChange, toDef);
        // Both branches write force_accurate_start_pos, so each call overwrites what an earlier
        // call set. The match itself is decided by AccurateStartConfig from the before and after
        // definitions.
        if (isDefnAccurateStart) {
            // 命中配置，强制精准起播位置
            KTPlayerLog.info(TAG,"handleAccurateStart match : fromDefn = " + curDefBeforeChange + " ; toDefn = " + toDef);
            playParams.putConfig("force_accurate_start_pos", "1");
        } else {
            playParams.putConfig("force_accurate_start_pos", "0");
        }
    }
}
