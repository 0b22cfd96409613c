/*
 * Fallback device state with fixed answers: TV mode, built-in speaker output, mic mute off and
 * device inactive. init does nothing.
 */
package com.lanvenex.tvagent.vendor.device;

public class DefaultDeviceState implements IDeviceState {


    @Override
    public void init() {
    }

    @Override
    public DeviceMode getDeviceMode() {
        return DeviceMode.TV;
    }

    @Override
    public SoundOutput getSoundOutput() {
        return SoundOutput.SELF;
    }

    @Override
    public MuteState getMuteState() {
        return MuteState.OFF;
    }


    @Override
    public boolean isDeviceActive() {
        return false;
    }

}
