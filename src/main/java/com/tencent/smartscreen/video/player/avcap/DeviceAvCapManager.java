/*
 * Turns a DeviceAvCap value into an integer audio capability flag and stores it in
 * DeviceAvCapCookies. The lookup uses the enum ordinal as the key into capMap.
 */
package com.tencent.smartscreen.video.player.avcap;

import com.tencent.qqlivetv.base.config.device.DeviceAvCapCookies;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.api.DeviceAvCap;

import java.util.HashMap;
import java.util.Map;

public class DeviceAvCapManager {
    /**
     * Keys are DeviceAvCap ordinals 0 to 4. Reordering the enum changes which flag a constant
     * gets, and an ordinal with no entry makes the unboxing in mapCap throw.
     */
    private static final Map<Integer, Integer> capMap = new HashMap<>();

    static {
        capMap.put(0, 8);
        capMap.put(1, 2);
        capMap.put(2, 4);
        capMap.put(3, 128);
        capMap.put(4, 512);
    }

    /**
     * A null cap gives 0. Otherwise the result is 0 OR-ed with the mapped value, for example
     * ordinal 3 gives 0 | 128 = 128.
     */
    private static int mapCap(DeviceAvCap spAudioCap) {
        int spAudio = 0;
        if (spAudioCap != null) {

            spAudio |= capMap.get(spAudioCap.ordinal());
        }
        return spAudio;
    }

    public static void updateDeviceAvCap(DeviceAvCap spAudioCap) {
        int deviceSpAudio = mapCap(spAudioCap);
        KTLog.i("DeviceAVCapManager", "update device av cap = " + spAudioCap
                + " ; deviceSpAudio = " + deviceSpAudio);
        DeviceAvCapCookies.updateDeviceSpAudio(deviceSpAudio);
    }
}
