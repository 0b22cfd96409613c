/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.api.common;

public class TPOnInfoParam {
    public long longParam1;
    public long longParam2;
    public String strParam1;
    public Object objParam;
}
