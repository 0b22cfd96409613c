/*
 * Decides whether recognition audio travels over "websocket" or "echo", and downgrades to echo
 * after repeated websocket failures. The type comes from a test override first, then the forced
 * type, then the loaded or default TransferProtocolConfig. onCollectError and onCollectSuccess
 * record outcomes in one in-memory UnavailableState that resolveTransferType reads. Callers must
 * therefore report each non-echo session's outcome for downgrade and recovery to happen.
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.voice.debug.TestConfig;
import com.lanvenex.tvagent.voice.log.VoiceSessionLogger2;

public class TransferPolicy {

    // 静态的本地强制指定传输协议类型
    public static final String localForceType = null;

    /**
     * 获取当前传输协议类型
     */
    public static String getTransferType() {
        String transferType = TestConfig.getInstance().getTransferType();
        if (!TextUtils.isEmpty(transferType)) {
            // Any test value other than "echo" is mapped to "websocket".
            String type = "echo".equals(transferType) ? "echo" : "websocket";
            Logger2.info("TransferPolicy", "test config transfer type: " + type);
            return type;
        }

        // 优先使用本地强制指定的传输协议类型
        if (!TextUtils.isEmpty(localForceType)) {
            Logger2.info("TransferPolicy", "local force transfer type: " + localForceType);
            return localForceType;
        }

        // 参考配置策略确定传输协议类型
        TransferProtocolConfig config = TransferProtocolConfig.load();
        if (config != null) {
            String policyType = resolveTransferType(config);
            Logger2.info("TransferPolicy", "config policy transfer type: " + policyType);
            return policyType;
        }

        // 使用默认配置策略
        String defaultType = resolveTransferType(TransferProtocolConfig.DEFAULT);
        Logger2.info("TransferPolicy", "default policy transfer type: " + defaultType);
        return defaultType;
    }

    private static String resolveTransferType(TransferProtocolConfig config) {
        // 非echo协议且允许降级时，检查websocket是否不可用
        if (!"echo".equals(config.defaultType) && config.rollback) {
            UnavailableState state = errorState;
            if (state != null && state.errorTimes >= 2) {
                // websocket被禁时长超过4小时，尝试恢复websocket
                // 4 * 60 * 60 * 1000
                if (SystemClock.elapsedRealtime() > state.lastErrorTime + 14400000L) {
                    Logger2.error("TransferPolicy", "websocket unavailable time over, try resume websocket");
                    VoiceSessionLogger2.setStatus(4);
                    return config.defaultType;
                }

                // 降级echo进行websocket可用性探测
                if (!state.rolledBack) {
                    // 标记已回滚
                    state.rolledBack = true;
                    VoiceSessionLogger2.setStatus(2);
                    Logger2.info("TransferPolicy", "websocket unavailable, rollback echo rolling");
                } else {
                    // 保持回退状态
                    VoiceSessionLogger2.setStatus(3);
                    Logger2.info("TransferPolicy", "websocket unavailable, rollback echo keeping");
                }
                return "echo";
            }
        }
        VoiceSessionLogger2.setStatus(0);
        return config.defaultType;
    }

    private static boolean isUnavailableError(int errorCode, String errMsg) {
        return AilabRecognizerError.isEnhancedTransferUnavailableError(errorCode);
    }

    /**
     * websocket操作错误时调用
     */
    public static void onCollectError(String sessionId, String transferType, int errorCode, String errorMsg) {
        Logger2.error("TransferPolicy", "onCollectError errorCode: " + errorCode + " errorMsg: " + errorMsg);
        // Echo results are ignored, so a downgraded session never changes the websocket error
        // count.
        if ("echo".equals(transferType)) {
            return;
        }
        // 非视为websocket不可用的错误忽略
        if (!isUnavailableError(errorCode, errorMsg)) {
            Logger2.error("TransferPolicy", "onCollectError is not a websocket unavailable error");
            return;
        }

        if (errorState == null) {
            errorState = new UnavailableState();
        }
        // Each counted error increments the total and restarts the four-hour window from now. For
        // example, a second error at time T makes resolveTransferType pick echo until T plus
        // 14400000 ms.
        errorState.errorTimes++;
        errorState.lastErrorTime = SystemClock.elapsedRealtime();
        VoiceSessionLogger2.setStatus(1);
        Logger2.error("TransferPolicy", "onCollectError a websocket unavailable error, errorTimes=" + errorState.errorTimes);
    }

    /**
     * websocket操作成功时调用
     */
    public static void onCollectSuccess(String sessionId, String transferType, String result) {
        Logger2.info("TransferPolicy", "onCollectSuccess result: " + result);
        if ("echo".equals(transferType)) {
            return;
        }
        // A success creates the state if needed and clears the count, the times and the rollback
        // flag, so the next resolve returns the configured type.
        if (errorState == null) {
            errorState = new UnavailableState();
        }
        errorState.resetAsSuccess();
        Logger2.error("TransferPolicy", "onCollectSuccess resetAsSuccess");
    }

    /**
     * websocket不可用状态，仅保存在内存中
     */
    private static class UnavailableState {

        // websocket是否已成功
        boolean succeeded;
        long firstErrorTime;
        // websocket累计错误次数
        int errorTimes;
        // websocket最后一次错误时间
        long lastErrorTime;
        // websocket回滚标记
        boolean rolledBack;

        void resetAsSuccess() {
            succeeded = true;
            firstErrorTime = 0;
            errorTimes = 0;
            lastErrorTime = 0;
            rolledBack = false;
        }
    }

    /**
     * Null until the first non-echo outcome is reported; resolveTransferType treats null as having
     * no failures.
     */
    private static UnavailableState errorState;

    /**
     * Returns a fixed "websocket", independent of the config and the error state.
     */
    public static String getDefaultTransferType() {
        return "websocket";
    }
}
