/*
 * Assembles the PlayParams for one play request from the current definition, the paid flag and the
 * definition-source flag. build() first chooses defnsrc from whether setDefinition was called and
 * what the current definition is. It then passes the params through several helper utilities and
 * finally writes fixed keys. setDefinition must come before build to have any effect, and each
 * build returns a new PlayParams.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.para;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.PlayerExtParamUtils;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.PlayerHevcUtils;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.PlayerUtils;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.def.PlayerDefinitionUtils;

/**
 * 创建 {@link PlayParams} 的 Builder，通用的播放参数会在 {@link #build()} 方法自动被填充
 */
public final class PlayParamsBuilder {

    private String definitionSource; // 当前视频的清晰度
    private boolean isPaid;
    private boolean useDefinitionSrc;
    // 单独存放，因为 definitionId 可以为空，所以用 boolean 作为判断
    private String definition;
    /**
     * Besides choosing defnsrc, this flag gates the setDefPayParam step in build().
     */
    private boolean definitionSelected;

    public PlayParamsBuilder(String currentDefinition, boolean isPaid, boolean useDefinitionSrc) {
        this.definitionSource = currentDefinition;
        this.isPaid = isPaid;
        this.useDefinitionSrc = useDefinitionSrc;
    }

    /**
     * 提供视频结构内所包含的清晰度ID
     * <p>
     * 如果不调用视为由播放器进行选择
     *
     * @param definition 已经选中的清晰度
     */
    public PlayParamsBuilder setDefinition(String definition) {
        definitionSelected = true;
        this.definition = definition;
        return this;
    }

    public PlayParams build() {
        PlayParams result = new PlayParams();
        // Example: without setDefinition, a current definition of null, "" or "AUTO" gives defnsrc
        // 1, and any other value such as "hd" gives 3. After setDefinition, defnsrc is 2 whatever
        // the current definition is.
        if (definitionSelected) {
            // 已经选择过清晰度
            result.putExtraParam("defnsrc", "2");
        } else {
            if (TextUtils.isEmpty(definitionSource) || "auto"
                    .equalsIgnoreCase(definitionSource)) {
                result.putExtraParam("defnsrc", "1");
            } else {
                result.putExtraParam("defnsrc", "3");
            }
        }
        // String concatenation turns the version number into its decimal text.
        result.putExtraParam("incver", PlayerUtils.getVinfoIncVersion() + "");
        PlayerExtParamUtils.applyDefaultPlayExtendParams(result);
        PlayerHevcUtils.applyHevcCapability(isPaid, result);
        PlayerExtParamUtils.applyVodCapabilityParams(result);
        // This step runs only after setDefinition. It receives the current definition, not the
        // chosen one.
        if (definitionSelected) {
            PlayerDefinitionUtils.setDefPayParam(useDefinitionSrc, definitionSource, isPaid, result);
        }
        // These fixed keys are written after the helper calls, so they replace any value a helper
        // stored under the same key.
        if (isPaid) {
            result.putExtraParam("defnpayver", "3");
        } else {
            result.putExtraParam("defnpayver", "7");
        }
        result.putExtraParam("hdcp", PlayerKitConfigs.is_support_hdcp.get());
        result.putExtraParam("spptype", "4,5,6,7,8,9,10,11,12,101");
        // Runs last. It receives the chosen definition, which is null when setDefinition was never
        // called, along with the current one.
        PlayerExtParamUtils.handleAccurateStart(definition, definitionSource, result);

        return result;
    }

}
