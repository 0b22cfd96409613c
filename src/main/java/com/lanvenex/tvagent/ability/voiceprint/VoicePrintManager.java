/*
 * A static facade for voiceprint operations. Each call goes to a single VoicePrintService
 * delegate, and each one safely does nothing or returns a neutral value when no delegate is set.
 */
package com.lanvenex.tvagent.ability.voiceprint;

/**
 * 提供声纹的各种操作
 */
public class VoicePrintManager {

    /**
     * Held in a static field and shared by every caller; while it is null, each method falls back
     * to its default.
     */
    private static VoicePrintService delegate;

    /**
     * 获取声纹ID
     * @return 声纹ID
     */
    public static String getVoicePrintId() {
        // The delegate is copied into a local so the null check and the call see the same object,
        // even if the field changes in between.
        VoicePrintService trueDelegate = delegate;
        if(trueDelegate != null) {
            return trueDelegate.getId();
        }
        // With no delegate there is no voiceprint, so an empty string is returned instead of null.
        return "";
    }
    /**
     * 获取声纹是否已经准备好了
     * @return true声纹已准备好了，否则为false
     */
    public static boolean isVoicePrintReady() {
        VoicePrintService trueDelegate = delegate;
        if(trueDelegate != null) {
            return trueDelegate.isReady();
        }
        // With no delegate the voiceprint is reported as not ready.
        return false;
    }

    /**
     * 重置声纹
     */
    public static void resetVoicePrint() {
        VoicePrintService trueDelegate = delegate;
        if(trueDelegate != null) {
            trueDelegate.reset();
        }
    }

    /**
     * 启动声纹注册
     */
    public static void startVoicePrintEnroll() {
        VoicePrintService trueDelegate = delegate;
        if(trueDelegate != null) {
            trueDelegate.startEnroll();
        }
    }

    /**
     * 停止声纹注册
     */
    public static void stopVoicePrintEnroll() {
        VoicePrintService trueDelegate = delegate;
        if(trueDelegate != null) {
            trueDelegate.stopEnroll();
        }
    }
    /**
     * 设置声纹阈值
     */
    public static void setVoicePrintThreshold(int interval) {
        VoicePrintService trueDelegate = delegate;
        if(trueDelegate != null) {
            // The value is passed through unchanged; any range check belongs to the delegate.
            trueDelegate.setThreshold(interval);
        }
    }
}
