/*
 * Describes one voice session as a flat record that Gson serializes with short keys, plus nested
 * records for the uploaded audio packages. logSession and logPackage serialize on the default
 * thread pool and write the JSON to the log. Gson skips the transient fields, which hold working
 * timestamps and a block detector.
 */
package com.lanvenex.tvagent.voice.log;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.JsonUtils;
import com.lanvenex.tvagent.blockdetect.BlockDetector;

import java.util.List;

//对话打点管理
class VoiceSessionLogger {
    @SerializedName("vappid")
    public String appId;

    @SerializedName("vcid")
    public String clientId; // 终端ID

    @SerializedName("vpvcid")
    public String pvCid; // 父CID

    @SerializedName("vt")
    public long timestamp; // 时间戳

    @SerializedName("vapt")
    public long appStartTime;

    @SerializedName("vapp")
    public String app; // 应用名

    @SerializedName("vpg")
    public String page; // 页面名

    @SerializedName("vsdk")
    public String sdkVersion; // sdk版本号

    @SerializedName("vprst")
    public long promptStartTime;

    @SerializedName("vmcf")
    public String mediaCodecFormat;

    @SerializedName("verr")
    public int errorCode; // 错误码

    @SerializedName("vsuc")
    public int success;

    @SerializedName("vemsg")
    public String errorMessage; // 错误信息

    @SerializedName("vrmo")
    public int recognizeMode; // ASR识别模式

    @SerializedName("vasrst")
    public long asrStartTime;

    @SerializedName("vnlpet")
    public long nlpEndTime;

    @SerializedName("vasret")
    public long asrEndTime;

    @SerializedName("vnlpri")
    public String nlpResult;

    /**
     * Each entry is serialized inside this record using VoicePackageLog's own short keys.
     */
    @SerializedName("vpacks")
    public List<VoicePackageLog> packages;

    @SerializedName("vsize")
    public long size;

    @SerializedName("vdur")
    public long duration;

    @SerializedName("vtxt")
    public String text; // 识别文本

    @SerializedName("vcanc")
    public int canceled; // 是否取消

    @SerializedName("vcmo")
    public int controlMode;

    @SerializedName("vnlut")
    public long nlutUpdateTime;
    
    @SerializedName("vexe")
    public int executeResult;
    @SerializedName("vitsv")

    public String intentServiceVersion;
    @SerializedName("vexem")

    public String executeMessage;
    @SerializedName("vept")

    public long executeEndTime;

    @SerializedName("vvad")
    public int vadStatus;

    @SerializedName("vrcnz")
    public String recognizeResult;

    @SerializedName("vsdl")
    public long startDelay;

    @SerializedName("vvdt")
    public long voiceDataTime;

    @SerializedName("vftt")
    public long firstTokenTime;

    @SerializedName("vedl")
    public long endDelay;

    @SerializedName("vtsf")
    public int ttsFlag;

    @SerializedName("vlft")
    public long lifetime;
    /**
     * Transient fields such as this one are left out of the JSON.
     */
    public transient long pendingTime;

    @SerializedName("vitop")
    public String intentOperation;

    @SerializedName("vrob")
    public int recordOnBackground;

    public transient long sessionBegin;

    public transient long segmentEnd;

    public transient long segmentStart;

    public transient BlockDetector blockDetector;

    public void logSession() {
        // The object is read when the pool task runs, not when logSession is called. Changes made
        // in between appear in the JSON.
        ThreadPools.executeOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                String json = null;
                try {
                    json = JsonUtils.getGson().toJson(VoiceSessionLogger.this);
                } catch (Exception e) {
                    // If serialization fails, the stack trace is printed and "VoiceSession=null"
                    // is logged.
                    e.printStackTrace();
                }
                Logger2.info("VoiceSessionLogger", "VoiceSession=" + json);
            }
        });
    }

    /* 上行packages的记录 */
    public static class VoicePackageLog {
        @SerializedName("seq")
        public int sequence;

        @SerializedName("size")
        public int size;

        @SerializedName("txt")
        public String text;

        @SerializedName("end")
        public int endFlag;

        @SerializedName("dur")
        public long duration;

        @SerializedName("itv")
        public long interval;

        /**
         * The transient start and end times stay out of the package JSON.
         */
        public transient long startTime;

        public transient long endTime;

        public void logPackage() {
            // Like logSession, this serializes later on the pool thread and logs
            // "VoicePackage=null" if serialization fails.
            ThreadPools.executeOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    String json = null;
                    try {
                        json = JsonUtils.getGson().toJson(VoicePackageLog.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger2.info("VoiceSessionLogger", "VoicePackage=" + json);
                }
            });
        }
    }
}
