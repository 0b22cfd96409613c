/*
 * Holds download figures: speed in KBps, downloaded and total sizes, and playable duration in
 * milliseconds. toString labels each one for logging.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class DownloadStats {
	public int speedKBps;
	public long downloadedSize;
	public long totalSize;
	public long playableDurationMs;
	
    @Override
    public String toString() {
        return "downloadSpeedKBps:" + speedKBps + ", playableDurationMS:" +
                playableDurationMs + ", currentDownloadSize:" + downloadedSize +
                ", totalFileSize:" + totalSize;
    }
}
