/* Stand-in for the Beacon analytics SDK (com.tencent.ktsdkbeacon), which reports to its own servers that can't be had: events are checked and written to the log. */
package com.tencent.ktsdkbeacon.event.open;

import java.util.HashMap;
import java.util.Map;

public class BeaconEvent {
    public final String code;
    public final EventType type;
    public final Map<String, String> params;
    public final String appKey;

    private BeaconEvent(Builder builder) {
        code = builder.code;
        type = builder.type;
        params = builder.params;
        appKey = builder.appKey;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String code;
        private EventType type = EventType.NORMAL;
        private Map<String, String> params = new HashMap<>();
        private String appKey;

        public Builder withCode(String code) {
            this.code = code;
            return this;
        }

        public Builder withType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            this.params = params == null ? new HashMap<>() : new HashMap<>(params);
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public BeaconEvent build() {
            return new BeaconEvent(this);
        }
    }
}
