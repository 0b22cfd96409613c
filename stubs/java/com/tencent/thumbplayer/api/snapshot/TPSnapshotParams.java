/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.api.snapshot;

public class TPSnapshotParams {
    public int width;
    public int height;
}
