/*
 * A HashMap type bound by @AssetBinding to the voice_protocol_unsupported_config key with loadMode
 * 1.
 */
package com.lanvenex.tvagent.config;

import com.lanvenex.tvagent.config.annotation.AssetBinding;

import java.util.HashMap;

@AssetBinding(key = ConfigKey.VOICE_PROTOCOL_UNSUPPORTED_CONFIG, loadMode = 1)
public class IntentFilterConfig extends HashMap {
}
