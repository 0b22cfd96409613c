/*
 * Decides whether the current device is barred from or allowed for system HDR rendering, keyed by
 * an integer type. Four static maps hold model and manufacturer name arrays per type. Only type 0
 * is filled: a model blacklist and a manufacturer blacklist, while both whitelists stay empty.
 * Each query looks up its map and passes the array to TPSystemInfo to match against the running
 * device.
 */
package com.tencent.thumbplayer.core.hdr.capability;

import com.tencent.thumbplayer.core.utils.TPSystemInfo;

import java.util.HashMap;

public class TPHdrSystemRenderBlackWhiteList {

    /**
     * Filled once in the static block and only read afterwards; a type with no key counts as not
     * listed, so the query returns false.
     */
    private static final HashMap<Integer, String[]> sHdrModelBlackListMap = new HashMap<>();
    private static final HashMap<Integer, String[]> sHdrModelWhiteListMap = new HashMap<>();

    private static final HashMap<Integer, String[]> sHdrManufacturerlBlackListMap = new HashMap<>();
    private static final HashMap<Integer, String[]> sHdrManufacturerWhiteListMap = new HashMap<>();

    static {
        sHdrModelBlackListMap.put(0,
                new String[]{"vivo NEX A", "BLA-AL00", "SM-G9730", "SM-G9750", "TNY-AL00", "16th",
                        "PCDM10", "PCDT10", "CPH1979", "Redmi K20 Pro", "BKL-AL20", "LYA-AL00",
                        "ALP-L29", "EVR-AL00", "MI 8", "SM-G9650", "SM-N9600",
                        "ALP-L29", "EVR-AL00", "MI 8", "SM-G9650", "SM-N9600",
                        "V2171A"});

        sHdrManufacturerlBlackListMap.put(0,
                new String[]{"HUAWEI"});
    }

    public static boolean isCurrentDeviceInHdrBlackList(int type) {
        if (sHdrModelBlackListMap.containsKey(type)) {
            return TPSystemInfo.isCurrentDeviceInList(sHdrModelBlackListMap.get(type));
        }
        return false;
    }

    /**
     * Always false as shown, since nothing is put into the model whitelist.
     */
    public static boolean isCurrentDeviceInHdrWhiteList(int type) {
        if (sHdrModelWhiteListMap.containsKey(type)) {
            return TPSystemInfo.isCurrentDeviceInList(sHdrModelWhiteListMap.get(type));
        }
        return false;
    }

    public static boolean isManufacturerInHdrBlackList(int type) {
        if (sHdrManufacturerlBlackListMap.containsKey(type)) {
            return TPSystemInfo.isCurrentManufacturerInList(sHdrManufacturerlBlackListMap.get(type));
        }
        return false;
    }

    public static boolean isManufacturerInHdrWhiteList(int type) {
        if (sHdrManufacturerWhiteListMap.containsKey(type)) {
            return TPSystemInfo.isCurrentManufacturerInList(sHdrManufacturerWhiteListMap.get(type));
        }
        return false;
    }
}
