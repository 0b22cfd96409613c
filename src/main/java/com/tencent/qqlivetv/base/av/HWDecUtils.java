/*
 * Checks whether the device's hardware HEVC decoder is strong enough and reports the answer
 * through a listener. requestHevcSupport queues a task on the IO executor. The task scans the
 * platform codec list by reflection and stores in the shared static hevcMaxPixels the largest
 * luma-sample limit that the first non-software HEVC decoder reports through its profile levels.
 * getHevcLevel then maps that value to a coarse level, and the listener gets true when the level
 * is at least 28. The level table must be filled before any scan, and the class initializer does
 * that.
 */
package com.tencent.qqlivetv.base.av;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class HWDecUtils {
   /**
    * Filled during a scan with each MIME type of each hardware decoder visited, cleared at the
    * start of every scan, and checked for "video/hevc" to end it.
    */
   private static final ArrayList<String> supportedTypes = new ArrayList<>();
    /**
     * Starts at 0 and a scan only raises it, so it keeps the maximum across repeated scans; it
     * stays 0 when no hardware HEVC decoder is found or the scan fails early.
     */
    private static int hevcMaxPixels;
    // HEVC level 常量 -> 该级别的最大亮度采样数
    private static HashMap<Integer, Integer> macroblockLimits = new HashMap<>();

    static  {
        // Keys come in pairs that share one limit; getMaxMacroblocks looks a level up here, and a
        // level missing from the table falls back to 552960 there.
        macroblockLimits.put(2, 36864);
        macroblockLimits.put(1, 36864);
        macroblockLimits.put(8, 122880);
        macroblockLimits.put(4, 122880);
        macroblockLimits.put(32, 245760);
        macroblockLimits.put(16, 245760);
        macroblockLimits.put(128, 552960);
        macroblockLimits.put(64, 552960);
        macroblockLimits.put(512, 983040);
        macroblockLimits.put(256, 983040);
        macroblockLimits.put(2048, 2228224);
        macroblockLimits.put(1024, 2228224);
        macroblockLimits.put(8192, 2228224);
        macroblockLimits.put(4096, 2228224);
        macroblockLimits.put(32768, 8912896);
        macroblockLimits.put(16384, 8912896);
        macroblockLimits.put(131072, 8912896);
        macroblockLimits.put(65536, 8912896);
        macroblockLimits.put(524288, 8912896);
        macroblockLimits.put(262144, 8912896);
        macroblockLimits.put(2097152, 35651584);
        macroblockLimits.put(1048576, 35651584);
    }

    /**
     * Called once per request, on the IO executor thread rather than on the caller's thread.
     */
    public interface HevcSupportListener {
        void onResult(boolean z);
    }

    static void initHevcCapability() {
        queryHevcCapability();
    }

    /**
     * A null listener is only logged, and no scan is started.
     */
    public static void requestHevcSupport(final HevcSupportListener listener) {
        if (listener == null) {
            KTLog.e("HWDecUtils", "error HWSupport4KListener is null");
        } else {
            ThreadPools.executeOnIoExecutor(new Runnable() {

                public void run() {
                    HWDecUtils.initHevcCapability();
                    // Example: a limit of 2228224 is not below 2073600 but is below 8294400, so
                    // the level is 28 and the result is true; 983040 gives 21 and false.
                    int lv = HWDecUtils.getHevcLevel();
                    KTLog.i("HWDecUtils", "hevclv: " + lv);
                    if (lv >= 28) {
                        listener.onResult(true);
                    } else {
                        listener.onResult(false);
                    }
                    return;
                }
            });
        }
    }

    /**
     * Every platform member is looked up by reflection, so any missing member or failed call
     * throws into the catch below, leaving hevcMaxPixels as far as the scan got.
     */
    private static void queryHevcCapability() {
        try {
            Class<?> MediaCodecListClazz = Class.forName("android.media.MediaCodecList");
            Method method_getCodecCount = MediaCodecListClazz.getDeclaredMethod("getCodecCount", new Class[0]);
            Method method_getCodecInfoAt = MediaCodecListClazz.getDeclaredMethod("getCodecInfoAt", new Class[]{Integer.TYPE});
            Class<?> MediaCodecInfoClazz = Class.forName("android.media.MediaCodecInfo");
            Method method_getSupportedTypes = MediaCodecInfoClazz.getDeclaredMethod("getSupportedTypes", new Class[0]);
            Method method_getName = MediaCodecInfoClazz.getDeclaredMethod("getName", new Class[0]);
            Method method_isEncoder = MediaCodecInfoClazz.getDeclaredMethod("isEncoder", new Class[0]);
            Method method_getCapabilitiesForType = MediaCodecInfoClazz.getDeclaredMethod("getCapabilitiesForType", new Class[]{String.class});
            Class<?> CodecCapabilitiesClazz = Class.forName("android.media.MediaCodecInfo$CodecCapabilities");
            Field field_profileLevels = CodecCapabilitiesClazz.getDeclaredField("profileLevels");
            Class<?> CodecProfileLevelClazz = Class.forName("android.media.MediaCodecInfo$CodecProfileLevel");
            Field field_profileLevel_level = CodecProfileLevelClazz.getDeclaredField("level");
            Field field_profileLevel_profile = CodecProfileLevelClazz.getDeclaredField("profile");
            supportedTypes.clear();
            // Walks the codecs in list order; encoders are skipped.
            int count = ((Integer) method_getCodecCount.invoke(null, new Object[0])).intValue();
            for (int i = 0; i < count; i++) {
                Object codecInfo = method_getCodecInfoAt.invoke(null, new Object[]{Integer.valueOf(i)});
                if (!((Boolean) method_isEncoder.invoke(codecInfo, new Object[0])).booleanValue()) {
                    String codecName = ((String) method_getName.invoke(codecInfo, new Object[0])).toLowerCase();
                    String[] _codecTypes = (String[]) method_getSupportedTypes.invoke(codecInfo, new Object[0]);
                    for (String contains : _codecTypes) {
                        // A codec whose lowercased name marks it as a Google or software codec
                        // adds no types, and break moves on to the next codec.
                        if (codecName.contains(".google.") || codecName.contains(".sw.") || codecName.contains(".GOOGLE.") || codecName.contains(".SW.")) {
                            break;
                        }
                        supportedTypes.add(contains);
                        // The scan returns the first time HEVC is added, so the type always
                        // belongs to the current codec and its capabilities are the ones read;
                        // later codecs are not examined.
                        if (supportedTypes.contains("video/hevc")) {
                            Object codecCapabilities = method_getCapabilitiesForType.invoke(codecInfo, new Object[]{"video/hevc"});
                            for (Object profileLevels : (Object[]) field_profileLevels.get(codecCapabilities)) {
                                int level = ((Integer) field_profileLevel_level.get(profileLevels)).intValue();
                                // The profile is passed, but getMaxMacroblocks uses only the
                                // level.
                                int thisSize = getMaxMacroblocks(((Integer) field_profileLevel_profile.get(profileLevels)).intValue(), level);
                                // With a starting value of 0, >= keeps the largest limit over all
                                // profile levels of this codec.
                                if (thisSize >= hevcMaxPixels) {
                                    hevcMaxPixels = thisSize;
                                }
                            }
                            KTLog.i("HWDecUtils", "mHWVideoMaxCap:" + hevcMaxPixels);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failure is only logged, and the caller then reads whatever hevcMaxPixels holds,
            // which is 0 and so level 1 if nothing was found.
            KTLog.e("HWDecUtils", e.getMessage());
        }
    }

    // 将最大亮度采样数换算为级别值
    private static int getHevcLevel() {
        // Bounds are checked in ascending order, so the first bound the value falls below picks
        // the level; 8294400 or more gives 33.
        if (hevcMaxPixels < 129600) {
            return 1;
        }
        if (hevcMaxPixels < 407040) {
            return 11;
        }
        if (hevcMaxPixels < 921600) {
            return 16;
        }
        if (hevcMaxPixels < 2073600) {
            return 21;
        }
        if (hevcMaxPixels < 8294400) {
            return 28;
        }
        return 33;
    }

    private static int getMaxMacroblocks(int profile, int level) {
        if (macroblockLimits.get(Integer.valueOf(level)) != null) {
            return macroblockLimits.get(Integer.valueOf(level)).intValue();
        }
        // Example: a decoder reporting only an unmapped level reaches 552960, which is below
        // 921600, giving level 16.
        return 552960;
    }
}
