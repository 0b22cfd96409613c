/*
 * Answers voice protocol responses whose service is VOICE_CFG_PAGE by mapping the operation to a
 * DebugEntryBarrier entry. When that entry reports a launch, it logs result code 101, caches the
 * reply text and returns true to claim the response. Other services, unmatched operations, or a
 * gated entry that returns false leave strId empty, so the method returns false and the response
 * is left to other handlers.
 */
package com.lanvenex.tvagent.voice.debug;

import android.text.TextUtils;

import com.lanvenex.tvagent.protocol.handler.BaseProtocolHandler;
import com.lanvenex.tvagent.voice.model.v1.VoiceResponse;

/**
 * 调试指令，测试入口指令处理
 */
public class DebugTestEntryHandler extends BaseProtocolHandler {

    @Override
    public String getTag() {
        return "DebugTestEntry";
    }

    @Override
    public boolean handleProtocol(VoiceResponse resp) {
        // resp.intentInfo must be non-null here; it is dereferenced before any check.
        if (!"VOICE_CFG_PAGE".equals(resp.intentInfo.service)) {
            return false;
        }

        String strId = "";
        // A null operation makes the String switch throw a NullPointerException; an unmatched
        // operation leaves strId empty.
        switch (resp.intentInfo.operation) {
            case "ASR_AUTO_TEST_CFG":
                // 进入每日自动化测试页面
                if (DebugEntryBarrier.enterDailyAutoTest()) {
                    strId = "进入语音自动化测试页面";
                }
                break;
            case "CLIENT_AUTO_TEST_CFG":
                // 进入自动化测试页面
                if (DebugEntryBarrier.enterAutoTest()) {
                    strId = "进入自动化测试页面";
                }
                break;
            // UPLOAD_LOG opens the easter-egg page, which shows a QR code for log upload.
            case "UPLOAD_LOG":
                // 进入彩蛋页面
                if (DebugEntryBarrier.enterEasterEggActivity()) {
                    strId = "进入扫码上传日志页";
                }
                break;
            case "BASE_TEST_CFG":
                // 进入测试配置页面
                if (DebugEntryBarrier.enterTestConfig()) {
                    strId = "进入测试配置页面";
                }
                break;
        }
        // Empty means either no case matched or a gated auto-test entry refused in a non-test
        // build.
        if (!TextUtils.isEmpty(strId)) {
            // strId is passed as the default text for getTextOrDefault.
            String message = getTextOrDefault(resp, strId);
            logResult(resp, 101, message);
            saveCache(message, true, 5000L);
            return true;
        }
        return false;
    }
}
