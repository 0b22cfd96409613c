/*
 * Maps the "voice_platform_select_config" asset to a weighted list of platforms and picks one
 * platform per input string. The static helpers fetch the bound instance from ConfigDataSource and
 * fall back to defaults when there is none. The input's hash is placed among the summed weights,
 * so a given input with the same config lands on the same platform on every call.
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.config.annotation.AssetBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@AssetBinding(key = "voice_platform_select_config")
public class PlatformSelectConfig {

    @SerializedName("cantoneseAsr")
    public String cantoneseAsrSdk;

    @SerializedName("items")
    public List<PlatformWeight> items;

    /**
     * Returns true when there is no config or no cantoneseAsr value; otherwise returns true only
     * for "wx".
     */
    public static boolean isWxPreferred() {
        PlatformSelectConfig config = ConfigDataSource.get(PlatformSelectConfig.class);
        if (config == null || TextUtils.isEmpty(config.cantoneseAsrSdk)) {
            return true;
        }
        return "wx".equals(config.cantoneseAsrSdk);
    }

    public static String selectPlatform(Set<String> candidates, String input, String defaultPlatform) {
        PlatformSelectConfig config = ConfigDataSource.get(PlatformSelectConfig.class);
        if (config != null) {
            return config.pickPlatform(candidates, input, defaultPlatform);
        }
        return defaultPlatform;
    }

    public String pickPlatform(Set<String> candidates, String input, String defaultPlatform) {
        if (candidates == null || candidates.size() == 0 || items == null || items.size() == 0) {
            return defaultPlatform;
        }

        if (TextUtils.isEmpty(input)) {
            return defaultPlatform;
        }

        List<PlatformWeight> enabled = new ArrayList<>();
        int totalCount = 0;
        for (PlatformWeight item: items) {
            // Only items whose platform is a candidate and whose weight lies in 1..1000 count
            // toward totalCount.
            if (candidates.contains(item.platform) &&
                    item.weight > 0 && item.weight <= 1000) {
                enabled.add(item);
                totalCount += item.weight;
            }
        }

        if (enabled.size() == 0 || totalCount == 0) {
            return defaultPlatform;
        }

        if (enabled.size() == 1) {
            return enabled.get(0).platform;
        }

        // The double modulo keeps the bucket in 0..totalCount-1 even for a negative hashCode. For
        // example, hash -7 with a total of 10 gives -7, then 3.
        int codeId = ((input.hashCode() % totalCount) + totalCount) % totalCount;

        // Walks the cumulative weights. With weights 30 and 70, buckets 0..29 pick the first
        // platform and buckets 30..99 pick the second.
        int sumCount = 0;
        for (PlatformWeight item: enabled) {
            sumCount += item.weight;
            if (codeId < sumCount) {
                return item.platform;
            }
        }
        return defaultPlatform;
    }

    private static class PlatformWeight {
        @SerializedName("platform")
        public String platform;

        @SerializedName("weight")
        public int weight;
    }
}
