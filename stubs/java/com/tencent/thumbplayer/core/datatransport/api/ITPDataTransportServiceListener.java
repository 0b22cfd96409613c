/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.core.datatransport.api;

public interface ITPDataTransportServiceListener {
    void onBind();

    void onUnBind();
}
