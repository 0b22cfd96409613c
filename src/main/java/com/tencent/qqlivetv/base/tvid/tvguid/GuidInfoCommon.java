/*
 * Plain holder for one record of the type CommonLayer parses and formats. All four fields start as
 * empty strings, and toString prints each one, secret included.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

public class GuidInfoCommon {
    public String state = "";
    public String timestamp = "";
    public String guid = "";
    public String secret = "";

    @Override
    public String toString() {
        return "TvGuidInfoCommon{" +
                "mState='" + state + '\'' +
                ", mTimestamp='" + timestamp + '\'' +
                ", mGuid='" + guid + '\'' +
                ", mSecret='" + secret + '\'' +
                '}';
    }
}
