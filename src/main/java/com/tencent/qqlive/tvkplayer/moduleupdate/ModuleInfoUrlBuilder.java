/*
 * Builds the request URL for module update information from the configured base URL, the player
 * version, the current module version and values from the base info classes. Both versions are
 * rewritten into a V_-prefixed form and then added, in a fixed order, through ParamSigner.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.BaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.ParamSigner;

/**
 * 模块信息更新url构造器
 */
public final class ModuleInfoUrlBuilder {
    /**
     * 拉取模块信息request url（可以通过外层的代码自行更改）
     */
    public static String CONFIG_URL = "https://config.example/getconf";

    private Context context;

    /**
     * construct
     *
     * @param context Context
     */
    public ModuleInfoUrlBuilder(Context context) {
        this.context = context;
    }

    private String getGuid() {
        return TVKCommParams.getStaGuid();
    }

    private String getPlatform() {
        return BaseInfo.getPlatform();
    }

    private String getQQ() {
        return TVKCommParams.getQQ();
    }

    private String getPlayerVersion() {
        return BaseInfo.getPlayerVersion();
    }

    /**
     * 构造发送请求的url
     *
     * @param moduleName    moduleName
     * @param curModuleVer  curModuleVer
     * @return  String
     */
    public String buildRequestUrl(String moduleName, String curModuleVer) {
        String ver;
        if (TextUtils.isEmpty(getPlayerVersion())) {
            ver = "V_0.0.0.0";
        } else {
            // 客户端ver 格式为：V_x.x.x.x
            ver = getPlayerVersion().replace("V", "V_");
        }
        String subver = curModuleVer;
        if (subver.equalsIgnoreCase("V0.0.0.0")) {
            subver = subver.replace("V", "V_");
        } else {
            subver = "V_" + subver;
        }

        // CONFIG_URL is read on each call, so reassigning it affects every later URL.
        ParamSigner urlBuilder = new ParamSigner();
        String url = urlBuilder
                .setUrl(CONFIG_URL)
                .addParam("cmd","tecent_video_player")
                .addParam("name",moduleName)
                .addParam("ver",ver)
                .addParam("subver",subver)
                .addParam("qq", getQQ())
                .addParam("guid", getGuid())
                .addParam("platform", getPlatform())
                .build();
        return url;
    }
}
