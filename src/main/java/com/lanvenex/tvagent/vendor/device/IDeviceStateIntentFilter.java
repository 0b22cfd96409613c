/*
 * Marker interface without methods; DeviceCapabilityChecker creates an implementation by
 * reflection.
 */
package com.lanvenex.tvagent.vendor.device;

public interface IDeviceStateIntentFilter {
}
