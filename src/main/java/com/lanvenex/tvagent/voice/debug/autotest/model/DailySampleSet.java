/*
 * An UploadInfo bound to a daily sample-set asset key; it adds no fields.
 */
package com.lanvenex.tvagent.voice.debug.autotest.model;

import com.lanvenex.tvagent.config.annotation.AssetBinding;

@AssetBinding(key = "voice_daily_autotest_sampleset")
public class DailySampleSet extends UploadInfo {
}
