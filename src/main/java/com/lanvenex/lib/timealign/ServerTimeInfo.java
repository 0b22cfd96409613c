package com.lanvenex.lib.timealign;

/**
 * What check_sys_info answered: the server time (ms), the client's address as the server saw it,
 * and where that address is.
 */
public class ServerTimeInfo {
    public long serverTime;
    public String randomKey;
    public String clientIp;
    public IPDetail ipDetail;
    public IPDetail extraIpDetail;
    public String areaId;
}
