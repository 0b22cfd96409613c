/*
 * Registers the device-ability items with DeviceFunctionManager under their string keys, in one
 * init call and in every process. Each key maps to its own DeviceAbility object, and the map is
 * built fresh and handed over whole. In the startup graph this runs after TvidInitializer.
 */
package com.tencent.smartscreen.video.init.modules;

import android.app.Application;

import com.tencent.qqlivetv.base.config.device.ability.DeviceAbility;
import com.tencent.qqlivetv.base.config.device.ability.DeviceFunctionManager;
import com.tencent.smartscreen.video.config.device.ability.deviceitem.CapSpvfpsVodItem;
import com.tencent.smartscreen.video.config.device.ability.deviceitem.H5LayerTypeItem;
import com.tencent.smartscreen.video.config.device.ability.deviceitem.HdcpSupportItem;
import com.tencent.smartscreen.video.config.device.ability.deviceitem.HevcLiveSupportItem;
import com.tencent.smartscreen.video.config.device.ability.deviceitem.HevcSupportItem;
import com.tencent.smartscreen.video.config.device.ability.deviceitem.HookSoPathItem;
import com.tencent.smartscreen.video.config.device.ability.deviceitem.P2pMemoryItem;
import com.tencent.smartscreen.video.config.device.ability.deviceitem.PlayControlParamItem;
import com.tencent.smartscreen.video.config.device.ability.deviceitem.PlayExtendParamItem;
import com.tencent.smartscreen.video.config.device.ability.deviceitem.PlaySpeedSupportItem;
import com.tencent.smartscreen.video.config.device.ability.deviceitem.ShortVideoMaxDefItem;
import com.tencent.smartscreen.video.config.device.ability.deviceitem.Uhd4kSupportItem;
import com.tencent.smartscreen.video.config.device.ability.deviceitem.WebKeyFlagItem;
import com.tencent.smartscreen.video.init.BaseInitializer;
import com.tencent.smartscreen.video.init.InitConst;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DeviceFunctionInitializer.
 */
public class DeviceFunctionInitializer extends BaseInitializer {

    private static void registerDeviceFunctions() {
        // Thirteen entries are added. With the default 0.75 load factor, capacity 16 has a resize
        // threshold of 12, so the map grows once while being filled, without changing its
        // contents.
        Map<String, DeviceAbility> funcMap = new HashMap<>(16);
        funcMap.put("hook_all_sopath", new HookSoPathItem());
        funcMap.put("h5_layer_type", new H5LayerTypeItem());
        funcMap.put("is_support_hevc", new HevcSupportItem());
        funcMap.put("is_support_real_4k_corp", new Uhd4kSupportItem());
        funcMap.put("is_support_hevc_live", new HevcLiveSupportItem());
        funcMap.put("webkeyFlag", new WebKeyFlagItem());
        funcMap.put("play_extend_param", new PlayExtendParamItem());
        funcMap.put("play_control_param", new PlayControlParamItem());
        funcMap.put("is_support_hdcp", new HdcpSupportItem());
        funcMap.put("is_support_play_speed", new PlaySpeedSupportItem());
        funcMap.put("short_video_portrait_max_def", new ShortVideoMaxDefItem());
        funcMap.put("p2p_sdk_memory", new P2pMemoryItem());
        funcMap.put("cap_spvfps_vod", new CapSpvfpsVodItem());
        // The map is passed only after every item has been added; a key put twice would keep only
        // the later item.
        DeviceFunctionManager.getInstance().init(funcMap);
    }

    @Override
    public InitConst.InitProcess initProcessType() {
        return InitConst.InitProcess.PROCESS_ALL;
    }

    @Override
    protected void initialize(Application app) {
        registerDeviceFunctions();
    }

    @Override
    public List<String> getInitProcesses() {
        return null;
    }

    @Override
    protected String getModuleName() {
        return "DeviceFunction";
    }
}
