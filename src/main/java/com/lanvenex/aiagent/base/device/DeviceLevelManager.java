/*
 * Classifies the device into level 0, 1 or 2 from total memory and CPU count, computing once and
 * caching the result in the singleton. Less memory gives a higher number: above 1.5 GB is 0, below
 * 700 MB is 2.
 */
package com.lanvenex.aiagent.base.device;

import com.lanvenex.aiagent.base.log.Logger2;

public class DeviceLevelManager {
    private static volatile DeviceLevelManager instance = null;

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

    /**
     * -1 means not computed yet; every computed path ends with 0, 1 or 2.
     */
    private int level = -1;

    public int getLevel() {
        if (level != -1) {
            return level;
        }

        long currentTimestamp = System.currentTimeMillis();
        // Value is in KB, so 700 * 1024 means 700 MB and the log divides by 1024 to show MB.
        long totalMemory = DeviceUtil.getTotalMemory();
        Logger2.info("DeviceLevelManager", "totalMemory\uff08MB): " + totalMemory / 1024);

        if (totalMemory > 0) {
            if (totalMemory < 700 * 1024) {
                level = 2;
            } else if (totalMemory < 1024 * 1024) {
                // Between 700 MB and 1 GB the core count decides: more than 2 cores gives 1,
                // otherwise 2, including an unread count of 0.
                int cpuCount = DeviceUtil.getCpuCount();
                if (cpuCount > 2) {
                    level = 1;
                } else {
                    level = 2;
                }
            } else if (totalMemory > 1536 * 1024) {
                level = 0;
            }
        }

        // Also covers a memory read of 0, where no branch above ran.
        if (level == -1) {
            level = 1;
        }

        currentTimestamp = System.currentTimeMillis() - currentTimestamp;
        Logger2.info("DeviceLevelManager", "getLevel: " + level + " take millis: " + currentTimestamp);
        return level;
    }
}
