/*
 * Passes the given vid straight to the AdCoreData constructor and adds nothing else.
 */
package com.tencent.ads.data;

import com.tencent.adcore.data.AdCoreData;

public class AdData extends AdCoreData {
    public AdData(String vid) {
        super(vid);
    }
}
