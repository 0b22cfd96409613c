/*
 * Plain holder for a guid and secret pair, both starting as empty strings. toString prints both.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

public class GuidInfoCompatible {
    public String guid = "";
    public String secret = "";

    @Override
    public String toString() {
        return "TvGuidInfoCompatible{" +
                "mGuid='" + guid + '\'' +
                ", mSecret='" + secret + '\'' +
                '}';
    }
}
