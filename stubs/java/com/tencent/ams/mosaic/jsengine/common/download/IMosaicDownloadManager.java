// Stand-in for the Mosaic engine's download manager contract (outside code).
package com.tencent.ams.mosaic.jsengine.common.download;

public interface IMosaicDownloadManager {
}
