/*
 * Builds a registry from category name to the WssChannelClient that serves it, filled once when
 * the lazily created singleton is first used. The config is a JSON array of groups, and every
 * category in a group shares one client; for example [["a","b"],["c"]] maps a and b to one client
 * and c to a second. Categories asked for later that the config did not list each get their own
 * new client on first request.
 */
package com.tencent.smartscreen.video.push.wss;

import android.text.TextUtils;

import com.tencent.smartscreen.video.push.PushUtils;
import com.tencent.smartscreen.video.push.log.InteractLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Categories are grouped onto channel clients; the map is concurrent, and writes after startup go
 * through the synchronized getChannel.
 */
public class ChannelManager {

    private static final String PROJECTION_WSS_CHANNEL_CONFIG = "projection_wss_channel_config";

    private final ConcurrentMap<String, WssChannelClient> channels = new ConcurrentHashMap<>();

    private static class InstanceHolder {
        /**
         * Created by the JVM on the first getInstance call, which makes the singleton lazy and
         * runs initConfig exactly once.
         */
        private static final ChannelManager INSTANCE = new ChannelManager();
    }

    public static ChannelManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ChannelManager() {
        initConfig();
    }

    private void initConfig() {
        try {
            // The default string is used when no remote value is set; it gives three groups of one
            // category each, so three separate clients.
            String channelConfig = PushUtils.getConfigOrDefault(PROJECTION_WSS_CHANNEL_CONFIG,
                    "[[\"config\"],[\"cast\"],[\"tv_web\"]]");
            JSONArray jsonArray = new JSONArray(channelConfig);
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONArray throws if an element is not an array; the catch below then keeps
                // whatever groups were already added.
                JSONArray array = jsonArray.getJSONArray(i);
                // One client per group, shared by every category listed in that group.
                WssChannelClient channel = new WssChannelClient();
                for (int j = 0; j < array.length(); j++) {
                    String category = array.optString(j);
                    // Empty or missing entries are skipped, so a group with no valid names creates
                    // a client that is never stored.
                    if (TextUtils.isEmpty(category)) {
                        continue;
                    }
                    channels.put(category, channel);
                }
            }
            InteractLog.logInfo("WssChannelClientConstructor", "initConfig:" + channels);
        } catch (JSONException e) {
            InteractLog.logWarn("WssChannelClientConstructor", "initConfig JSONException:" + e);
        }
    }

    /**
     * Synchronized so two callers asking for the same unknown category cannot each create and
     * store a different client.
     */
    public synchronized WssChannelClient getChannel(String category) {
        WssChannelClient channelClient = channels.get(category);
        if (channelClient == null) {
            channelClient = new WssChannelClient();
            channels.put(category, channelClient);
        }
        return channelClient;
    }
}
