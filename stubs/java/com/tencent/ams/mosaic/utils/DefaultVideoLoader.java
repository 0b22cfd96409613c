// Stand-in for the Mosaic engine's default video loader (outside code): the player streams the URL itself.
package com.tencent.ams.mosaic.utils;

import com.tencent.ams.mosaic.MosaicConfig;

public class DefaultVideoLoader implements MosaicConfig.VideoLoader {

    @Override
    public void loadVideo(String videoUrl, VideoLoadListener listener) {
        listener.onLoadStart();
        listener.onLoadFinish(videoUrl);
    }
}
