/*
 * Grades the device into level 0, 1 or 2 from its total memory and, for mid-range memory, its CPU
 * core count, both read through DeviceUtil. The lazily created singleton computes the level on the
 * first getLevel call and returns the stored value afterwards.
 */
package com.tencent.qqlivetv.base.device;

import com.tencent.qqlivetv.base.log.KTLog;

public class DeviceLevelManager {

    private static volatile DeviceLevelManager instance;
    private int level = -1;

    public static DeviceLevelManager getInstance() {
        if (instance == null) {
            synchronized (DeviceLevelManager.class) {
                if (instance == null) {
                    instance = new DeviceLevelManager();
                }
            }
        }
        return instance;
    }

    public int getLevel() {
        if (level != -1) {
            return level;
        }
        long start = System.currentTimeMillis();
        long total = DeviceUtil.getTotalMemory();
        KTLog.i("DeviceLevelManager", "totalMemory（MB): " + total / 1024);

        // The total is in KB. Below 700 MB gives 2. From 700 to 1023 MB gives 1 with more than two
        // cores, otherwise 2. Above 1536 MB gives 0. Exactly 1024–1536 MB, or an unknown total,
        // falls through to 1; for example, 1,200,000 KB lies between 1,048,576 and 1,572,864, so
        // it yields 1.
        if (total > 0) {
            if (total < 700 * 1024) {
                level = 2;
            } else if (total < 1024 * 1024) {
                if (DeviceUtil.getCpuCount() > 2) {
                    level = 1;
                } else {
                    level = 2;
                }
            } else if (total > 1536 * 1024) {
                level = 0;
            }
        }

        if (level == -1) {
            level = 1;
        }

        KTLog.i("DeviceLevelManager", "getLevel: " + level + " take millis: " + (System.currentTimeMillis() - start));

        return level;
    }

}
