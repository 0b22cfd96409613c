/*
 * Wraps a VoiceController in a DeviceVoiceRecognizer with a new DeviceInterfaceAdapter;
 * VoiceRecognizerBuilder calls get by reflection.
 */
package com.lanvenex.tvagent.voice;

import com.lanvenex.aiagent.core.VoiceController;
import com.lanvenex.aiagent.device.DeviceInterfaceAdapter;
import com.lanvenex.aiagent.device.DeviceVoiceRecognizer;

/**
 * 为VoiceRecognizer增加代理类
 */
public class VoiceRecognizerProxy {
    public static VoiceController get(VoiceController source) {
        return new DeviceVoiceRecognizer(source, new DeviceInterfaceAdapter());
    }
}
