/*
 * Declares the device-state contract that DeviceCapabilityChecker queries, together with state
 * enums that each carry a numeric code and a text label. Implementations get init called once
 * before their getters are used.
 */
package com.lanvenex.tvagent.vendor.device;

public interface IDeviceState {

    /**
     * Codes run 0 for TV and 1 for speaker; DeviceCapabilityChecker compares the enum constants
     * themselves, not their codes.
     */
    enum DeviceMode {
        TV(0, "tv"),
        SPEAKER(1, "speaker"),
        ;

        public final int code;

        public final String label;

        DeviceMode(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    enum SoundOutput {
        // 自发声(扬声器)
        SELF(0, "selfSound"),
        // 外部发声(音箱)
        OUTSIDE(1, "outSound"),
        ;

        public final int code;

        public final String label;

        SoundOutput(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    enum MuteState {
        OFF(0, "micMuteOff"),
        ON(1, "micMuteOn"),
        ;

        public final int code;

        public final String label;

        MuteState(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    /**
     * The screen, launcher and build enums below follow the same code and label layout, with codes
     * starting at 0.
     */
    enum ScreenState {
        OFF(0, "screenOff"),
        ON(1, "screenOn"),
        ;

        public final int code;

        public final String label;

        ScreenState(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    enum LauncherMode {
        NORMAL(0, "normal"),
        CHILD(1, "child"),
        ELDER(2, "elder"),
        ;

        public final int code;

        public final String label;

        LauncherMode(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    enum BuildMode {
        RELEASE(0, "release"),
        DEBUG(1, "debug"),
        ;

        public final int code;

        public final String label;

        BuildMode(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    /**
     * Called once when DeviceCapabilityChecker is loaded, before any of the getters below.
     */
    void init();

    DeviceMode getDeviceMode();

    SoundOutput getSoundOutput();

    MuteState getMuteState();

    /**
     * DefaultDeviceState always answers false.
     */
    boolean isDeviceActive();
}
