package com.lanvenex.tvagent.protocol.scene;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 为语音的不同场景设置关联信息。
 */
public interface SceneInfoInjector {

    /**
     * 获取当前场景下的名称列表，按 key 注入到 "_commands_v2"
     */
    Map<String,String[]> getSceneNameLists();

    /**
     * 生态设备信息，注入到 "_iot_info_list"
     */
    List<JSONObject> getIotInfoList();

    /**
     * 公共信息，注入到 "_comminfo"
     */
    Map<String,String> getCommonInfo();

    /**
     * 公共信息注册成功
     */
    void onRegistered();

    /**
     * 公共信息取消注册
     */
    void onUnregistered();


}
