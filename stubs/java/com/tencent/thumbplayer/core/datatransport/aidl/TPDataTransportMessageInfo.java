/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.core.datatransport.aidl;

public class TPDataTransportMessageInfo {
}
