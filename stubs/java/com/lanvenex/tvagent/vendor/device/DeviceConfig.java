package com.lanvenex.tvagent.vendor.device;

/**
 * Stand-in for the device vendor's config of the agent (what a vendor's device build sets, like the
 * device state adapter DeviceCapabilityChecker looks for): no device here turns the scene query off.
 */
public class DeviceConfig {

    public static boolean isSceneQueryDisabled() {
        return false;
    }
}
