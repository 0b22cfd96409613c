/*
 * Answers device capability queries from kit configuration values. Audio-only support comes from a
 * play-extend config string that is parsed into PlayParams and cached by its raw text. Adaptive
 * definition combines a config switch, the player choice and TVK self-player availability. The
 * remaining answers read single flags.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTDevicePlayerConfig;
import com.tencent.ktsdk.ktplayerkit.base.KitContext.Holder;
import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.ability.PlayerConfig;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.ability.PlayerTypeConfigStore;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.ability.PlaySpeedAbilityConfig;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.para.PlayParams;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

public class PlayerDeviceConfig implements IKTDevicePlayerConfig {
    private static final String PKT_DEVICE_TAG = "KtPlayer-Cfg[DeviceConfig]";

    /**
     * The cache is shared by all instances and guarded by the class lock, and it is rebuilt only
     * when the raw config string changes.
     */
    private static Pair<String/*原始的配置*/,
            PlayParams/*解析后的配置*/> cachedParams;

    private static PlayParams getPlayExtendParams() {
        // The config is read outside the lock; TextUtils.equals also treats two nulls as equal, so
        // a null config is parsed only once.
        String param = PlayerKitConfigs.play_extend_param.get();
        synchronized (PlayerDeviceConfig.class) {
            if (cachedParams == null || !TextUtils.equals(param, cachedParams.first)) {
                PlayParams playParams = new PlayParams();
                PlayerExtParamUtils.parsePlayExtendConfig(param, playParams);
                cachedParams = new Pair<>(param, playParams);
            }
            return cachedParams.second;
        }
    }

    @Override
    public boolean isSupportAudioOnly() {
        boolean result = false;
        PlayParams params = getPlayExtendParams();

        String spaudioFlag = params.configMap.get("vinfo_key_spaudio");

        KTPlayerLog.debug(PKT_DEVICE_TAG, "isSupportAudioOnly call , spAudio = " + spaudioFlag);

        if (TextUtils.isEmpty(spaudioFlag)) {
            // A missing or empty flag means there is no audio-only support.
            return result;
        }

        int aoFlag;
        try {
            aoFlag = Integer.parseInt(spaudioFlag);
        } catch (NumberFormatException e) {
            KTPlayerLog.exception(PKT_DEVICE_TAG, "isSupportAudioOnly", e);
            // A non-numeric flag is logged and treated as unsupported rather than thrown.
            return result;
        }

        // Only bit 0 counts: "3" gives true and "2" gives false.
        result = (aoFlag & 1) != 0;

        return result;
    }

    @Override
    public boolean isSupportDefSelfAdaptive() {
        if (PlayerKitConfigs.def_self_adaptive_cfg.get() == 1) {
            String playerChoice = PlayerPlayTypeConfig.getPlayerChoice();
            // The choice match is case-insensitive. "self" is enough on its own, while "auto" also
            // needs the self player to be available and the VOD player type to be SELF.
            if ("self".equalsIgnoreCase(playerChoice) ||
                    ("auto".equalsIgnoreCase(playerChoice)
                            && TVKSDKMgr.isSelfPlayerAvailable(Holder.getInstance().context)
                            && PlayerTypeConfigStore.getConfig().vodPlayer == PlayerConfig.PlayerType.SELF)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSupportHEVC() {
        return PlayerKitConfigs.is_support_hevc.get() == 1;
    }

    @Override
    public boolean isSupportLiveMultiFps() {
        return PlayerKitConfigs.is_show_fps_tab.get() == 1;
    }

    @Override
    public boolean isSupportPlaySpeed() {
        return PlaySpeedAbilityConfig.isSupportPlaySpeed();
    }
}
