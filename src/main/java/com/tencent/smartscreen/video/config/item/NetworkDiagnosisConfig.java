/*
 * Settings for a network diagnosis run: hosts to probe, ping count and timeout, ping MTU sizes,
 * and connect and read timeouts, loaded from network_diagnosis_config. Field initializers supply
 * defaults, so when Gson uses the no-arg constructor any key missing from the JSON keeps its
 * default. get() falls back to a prebuilt default object when the loader returns null, so it never
 * returns null.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;
import com.tencent.qqlivetv.base.config.ConfigDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ConfigItem2(key = "network_diagnosis_config")
@Keep
public class NetworkDiagnosisConfig {

    private static final int DEFAULT_PING_COUNT = 3;
    private static final int DEFAULT_PING_TIMEOUT_SECONDS = 4;
    private static final int DEFAULT_CONNECT_TIMEOUT_MS = 5000;
    private static final int DEFAULT_READ_TIMEOUT_MS = 5000;

    /**
     * Defaults to the shared static list itself, not a copy, so every instance without inner_host
     * points at the same list object.
     */
    @SerializedName("inner_host")
    public List<String> innerHost = DEFAULT_INNER_HOST;

    @SerializedName("ping_count")
    public int pingCount = DEFAULT_PING_COUNT;

    @SerializedName("ping_timeout_s")
    public int pingTimeoutSeconds = DEFAULT_PING_TIMEOUT_SECONDS;

    /**
     * No default; null when mtus is absent, which toString prints as null through Arrays.toString.
     */
    @SerializedName("mtus")
    public int[] pingMtu;

    @SerializedName("connect_timeout_ms")
    public int connectTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MS;

    @SerializedName("read_timeout_ms")
    public int readTimeoutMs = DEFAULT_READ_TIMEOUT_MS;

    /**
     * NetworkDiagnosisConfig#innerHost
     */
    private static final List<String> DEFAULT_INNER_HOST = new ArrayList<>();
    /**
     * Built after DEFAULT_INNER_HOST is assigned but before the static block fills it; since
     * innerHost holds the same list reference, the default config still sees all four hosts once
     * class setup ends.
     */
    private static final NetworkDiagnosisConfig DEFAULT_CONFIG = new NetworkDiagnosisConfig();

    static {
        DEFAULT_INNER_HOST.add("portal.streaming.example");
        DEFAULT_INNER_HOST.add("dispatch.streaming.example");
        DEFAULT_INNER_HOST.add("www.streaming.example");
        DEFAULT_INNER_HOST.add("www.baidu.com");
    }

    public NetworkDiagnosisConfig() {

    }

    /**
     * Example: the loader returns null, so the caller gets pingCount 3, a 4 s ping timeout, 5000
     * ms connect and read timeouts and a null pingMtu.
     */
    public static NetworkDiagnosisConfig get() {
        NetworkDiagnosisConfig config = ConfigDataSource.loadConfigDefault(NetworkDiagnosisConfig.class);
        return config == null ? DEFAULT_CONFIG : config;
    }

    @Override
    public String toString() {
        return "NetworkDiagnosisConfig{" +
                "innerHost=" + innerHost +
                ", pingCount=" + pingCount +
                ", pingTimeoutSeconds=" + pingTimeoutSeconds +
                ", pingMtu=" + Arrays.toString(pingMtu) +
                ", connectTimeoutMs=" + connectTimeoutMs +
                ", readTimeoutMs=" + readTimeoutMs +
                '}';
    }
}
