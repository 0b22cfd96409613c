package com.tencent.qqlive.tvkplayer.tools.config;

/**
 * Hosts from the host config: where logo configs are asked for ("logo_cgi_host").
 */
public class Config2 {
    public static volatile String logoServerHost = "";
}
