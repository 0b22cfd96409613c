/* Stand-in for the Beacon analytics SDK (com.tencent.ktsdkbeacon), which reports to its own servers that can't be had: events are checked and written to the log. */
package com.tencent.ktsdkbeacon.event.open;

import java.util.concurrent.ExecutorService;

public class BeaconConfig {
    public String androidId;
    public String model;
    public String mac;
    public String wifiMac;
    public String wifiSsid;
    public String uploadHost;
    public String configHost;
    public boolean needInitQimei;
    public boolean socketMode;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final BeaconConfig config = new BeaconConfig();

        public Builder setAndroidID(String id) {
            config.androidId = id;
            return this;
        }

        public Builder setModel(String model) {
            config.model = model;
            return this;
        }

        public Builder setMac(String mac) {
            config.mac = mac;
            return this;
        }

        public Builder setWifiMacAddress(String mac) {
            config.wifiMac = mac;
            return this;
        }

        public Builder setWifiSSID(String ssid) {
            config.wifiSsid = ssid;
            return this;
        }

        public Builder auditEnable(boolean enable) {
            return this;
        }

        public Builder qmspEnable(boolean enable) {
            return this;
        }

        public Builder bidEnable(boolean enable) {
            return this;
        }

        public Builder setNeedInitQimei(boolean need) {
            config.needInitQimei = need;
            return this;
        }

        public Builder setIsSocketMode(boolean socketMode) {
            config.socketMode = socketMode;
            return this;
        }

        public Builder setUploadHost(String host) {
            config.uploadHost = host;
            return this;
        }

        public Builder setConfigHost(String host) {
            config.configHost = host;
            return this;
        }

        public Builder setExecutorService(ExecutorService executor) {
            return this;
        }

        public BeaconConfig build() {
            return config;
        }
    }
}
