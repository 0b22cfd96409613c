/*
 * Answers device-state queries through a single static IDeviceState and sends voice recognition
 * states as broadcasts. Class loading installs DefaultDeviceState, then tries to replace it with
 * an implementation created by reflection and calls init on whichever one is kept. The getters
 * simply delegate to that object. broadcastVoiceState queues its work on a single background
 * thread, which keeps the remembered voice type and the order of broadcasts consistent.
 */
package com.lanvenex.tvagent.vendor.device;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.ReflectUtils;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.RecognizerStates;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.vendor.model.BroadcastVoiceConfig;

import java.util.concurrent.ExecutorService;

/**
 * 获取设备状态
 */
public class DeviceCapabilityChecker {

    /**
     * Set by reflection during class loading and may be null.
     */
    private static IDeviceStateIntentFilter intentFilter;

    private static IDeviceState deviceState;

    static {
        // The default comes first so that deviceState is never null, even when reflection returns
        // nothing.
        deviceState = new DefaultDeviceState();
        initState();
    }

    /**
     * 获取设备模式
     */
    public static IDeviceState.DeviceMode getDeviceMode() {
        return deviceState.getDeviceMode();
    }

    /**
     * 获取MIC MUTE 状态
     */
    public static IDeviceState.MuteState getMuteState() {
        return deviceState.getMuteState();
    }

    /**
     * 获取发声模式
     */
    public static IDeviceState.SoundOutput getSoundOutput() {
        return deviceState.getSoundOutput();
    }


    // 优先使用反射加载的设备状态实现
    private static void initState() {
        // A non-null result replaces the default; a null result keeps DefaultDeviceState.
        IDeviceState deviceState = (IDeviceState) ReflectUtils.newInstance("com.lanvenex.tvagent.vendor.device.DeviceStateAdapter");
        if (deviceState != null) {
            DeviceCapabilityChecker.deviceState = deviceState;
        }
        // init runs once per class load, on the implementation that will serve every later query.
        DeviceCapabilityChecker.deviceState.init();

        // No null check here; the field simply stays null if no instance is returned.
        DeviceCapabilityChecker.intentFilter = (IDeviceStateIntentFilter) ReflectUtils.newInstance("com.lanvenex.tvagent.vendor.device.DeviceStateIntentFilter");

    }


    public static boolean isDeviceActive() {
        return DeviceCapabilityChecker.deviceState.isDeviceActive();
    }


    /**
     * 是否是speaker模式（音箱模式）
     */
    public static boolean isSpeakerMode() {
        // True only when the device mode is SPEAKER; the default state always reports TV, so this
        // returns false.
        return getDeviceMode() == IDeviceState.DeviceMode.SPEAKER;
    }

    // 播报语音类型
    private static String voiceType;

    // 按提交顺序逐个执行播报任务
    private static final ExecutorService broadcastExecutor = ThreadPools.newSingleThreadPool("VoiceState-Pool");

    /**
     * 播报语音状态
     *
     * @param status 识别状态
     */
    public static void broadcastVoiceState(Context context, RecognizerConfig config, int status) {
        // 检测是否支持播报状态
        boolean isBroadcastSendSupport = BroadcastVoiceConfig.isBroadcastSendSupport();
        // Nothing is queued and no property is written when sending is unsupported.
        if (!isBroadcastSendSupport) {
            // 不支持播报状态
            return;
        }
        // 检测是否需要写入systemProperties
        boolean isWithWriteSystemProps = BroadcastVoiceConfig.isWithWriteSystemProps();

        // Property writes and the broadcast run on a single background thread, in submission
        // order, after this method has returned.
        broadcastExecutor.execute(() -> {
            // Only status 1 recomputes the voice type; other statuses reuse the last value stored
            // in the static field, and that value is null before any status 1 has been handled.
            boolean isFarTypeRecognizer = false;
            if (status == 1) {
                // For example, recognizer 1 gives far-field, recognizer 2 with combined type 1
                // gives far-field, recognizer 2 with combined type 0 gives near-field, and
                // recognizer 0 gives near-field.
                isFarTypeRecognizer = config.getRecognizer() == 1
                        || (config.getRecognizer() == 2 && config.getTypeOfCombined() == 1);
                voiceType = isFarTypeRecognizer ? "far-field" : "near-field";
                if (isWithWriteSystemProps) {
                    // The property flag was read on the calling thread before the task was queued,
                    // so a change to it made afterwards does not affect this task.
                    AgentConfig.setSystemProperty("ktcp.voice.type", voiceType);
                }
            }

            String voiceState = RecognizerStates.getStateName(status);
            if (isWithWriteSystemProps) {
                AgentConfig.setSystemProperty("ktcp.voice.state", voiceState);
            }
            Intent intent = new Intent();
            intent.setAction("com.lanvenex.aiagent.action.VOICE_RECOGNITION_STATE");
            intent.putExtra("ktcp.voice.type", voiceType);
            intent.putExtra("ktcp.voice.state", voiceState);

            // In mode 1 the broadcast goes only to this app's own package; otherwise any receiver
            // holding the business-interaction permission can receive it.
            if (VoiceAgentMode.getDefaultMode() == 1) {
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                Logger2.info("DeviceStateHelper", "broadcast RUN_MODE_REMOTE_AGENT_SDK VOICE_RECOGNITION_STATE, status:" + voiceState);
            } else {
                Logger2.info("DeviceStateHelper", "broadcast VOICE_RECOGNITION_STATE, status:" + voiceState);
                context.sendBroadcast(intent, "com.lanvenex.aiagent.permission.BUSINESS_INTERACTION");
            }

        });
    }

}
