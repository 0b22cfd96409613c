/*
 * Collects two string maps for a play request, config entries and extra request parameters, and
 * copies them onto whichever request object is being built: a KT video info, a TVK video info or
 * an offline download parameter. Putting a key twice keeps the last value. Applying never clears
 * the maps, so one PlayParams can be applied to several targets.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.para;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.qqlive.modules.vb.offlinedownload.export.VBDownloadParam;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public final class PlayParams {

    /**
     * Public, so callers can also read and write it directly. extraParams, by contrast, is
     * reachable only through putExtraParam.
     */
    public Map<String, String> configMap = new HashMap<>();
    private Map<String, String> extraParams = new HashMap<>();

    public void putConfig(String key, String value) {
        this.configMap.put(key, value);
    }

    public void putExtraParam(String key, String value) {
        this.extraParams.put(key, value);
    }

    /**
     * HashMap iteration order is unspecified, so the target receives entries in no fixed order.
     * Config entries are always added before extra params.
     */
    public void applyTo(KTPlayerVideoInfo to) {
        for (Entry<String, String> entry : configMap.entrySet()) {
            to.addConfigMap(entry.getKey(), entry.getValue());
        }
        for (Entry<String, String> entry : extraParams.entrySet()) {
            to.addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }
    }

    public void applyTo(TVKPlayerVideoInfo to) {
        for (Entry<String, String> entry : configMap.entrySet()) {
            to.addConfigMap(entry.getKey(), entry.getValue());
        }
        for (Entry<String, String> entry : extraParams.entrySet()) {
            to.addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Extra params are copied first and the mapped config keys second. For example, if extraParams
     * holds drm=a and configMap holds vinfo_key_drm=b, the request map ends with drm=b.
     */
    public void applyToDownloadParam(VBDownloadParam to) {
        for (Entry<String, String> entry : extraParams.entrySet()) {
            to.getRequestExtParamMap().put(entry.getKey(), entry.getValue());
        }

        // Only these config keys are forwarded to the download request, under their short names
        Map<String, String> configToExtMap = new HashMap<>();
        configToExtMap.put("vinfo_key_drm", "drm");
        configToExtMap.put("vinfo_key_spvideo", "spvideo");
        configToExtMap.put("vinfo_key_spaudio", "spaudio");
        for (Entry<String, String> entry : configMap.entrySet()) {
            if (configToExtMap.containsKey(entry.getKey())) {
                String key = configToExtMap.get(entry.getKey());
                to.getRequestExtParamMap().put(key, entry.getValue());
            }
        }
    }

}
