/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.core.datatransport.aidl;

import java.util.ArrayList;
import java.util.Map;

/** One file to fetch: its URLs (the first that answers is used) and its "dl_param_*" properties. */
public class TPDataTransportTaskParam {
    public final ArrayList<String> urls;
    public final Map<String, String> properties;

    public TPDataTransportTaskParam(ArrayList<String> urls, Map<String, String> properties) {
        this.urls = urls;
        this.properties = properties;
    }
}
