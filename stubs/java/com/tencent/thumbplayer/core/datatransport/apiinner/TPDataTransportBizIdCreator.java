/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.core.datatransport.apiinner;

public class TPDataTransportBizIdCreator {
    private static final TPDataTransportBizIdCreator INSTANCE = new TPDataTransportBizIdCreator();

    public static TPDataTransportBizIdCreator getInstance() {
        return INSTANCE;
    }

    public int getDefaultBizId() {
        return 0;
    }
}
