package com.lanvenex.aiagent.base.net;

/**
 * 标记接口
 */
public interface DownloadMarker {
}
