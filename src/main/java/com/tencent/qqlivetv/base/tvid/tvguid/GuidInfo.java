package com.tencent.qqlivetv.base.tvid.tvguid;

/**
 * A GUID record as the private layers store it: "guid|secret|type|pr|pt", and for the private
 * SharedPreferences layer a sixth flag field ("true" when the product code changed). The
 * SharedPreferences layer also keeps the generate time and channel beside it.
 */
public class GuidInfo {
    public String guid = "";
    public String secret = "";
    public String type = "";
    public String pr = "";
    public String pt = "";
    public String flag = "";
    public String generateTime = "";
    public String channel = "";

    @Override
    public String toString() {
        return "GuidInfo{guid='" + guid + "', type='" + type + "', pr='" + pr + "', pt='" + pt + "', flag='" + flag + "'}";
    }
}
