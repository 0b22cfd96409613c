/* Stand-in for the Beacon analytics SDK's configuration (the SDK and its server can't be had):
 * it only holds what the app sets. */
package com.tencent.beacon.event.open;

import java.util.concurrent.ExecutorService;

public class BeaconConfig {
    final String uploadHost;
    final String configHost;

    private BeaconConfig(Builder builder) {
        uploadHost = builder.uploadHost;
        configHost = builder.configHost;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String uploadHost;
        private String configHost;

        /**
         * Ignored in this stub, which keeps only the upload and config hosts in the built config;
         * the Beacon SDK's builder applies these collection switches to its reporting.
         */
        public Builder collectIMEIEnable(boolean enable) {
            return this;
        }

        public Builder collectMACEnable(boolean enable) {
            return this;
        }

        public Builder auditEnable(boolean enable) {
            return this;
        }

        public Builder bidEnable(boolean enable) {
            return this;
        }

        public Builder setUploadHost(String host) {
            uploadHost = host;
            return this;
        }

        public Builder setConfigHost(String host) {
            configHost = host;
            return this;
        }

        public Builder setExecutorService(ExecutorService executorService) {
            return this;
        }

        public BeaconConfig build() {
            return new BeaconConfig(this);
        }
    }
}
