/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.api.asset;

public interface ITPUrlMediaAsset extends ITPMediaAsset {
    String getUrl();

    void addBackupUrl(String url);
}
