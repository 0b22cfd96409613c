/*
 * Holds a URL, two IP strings and an error string. toString joins them for logging.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class UrlInfo {
	public String url;
	public String uIp;
	public String cdnIp;
	public String errorStr;
	
    @Override
    public String toString() {
        return "url" + url + ", uIp:" + uIp + ", cdnIp:" + cdnIp + ", errorStr:" + errorStr;
    }
}
