// Stand-in for the Mosaic engine's default image loader (outside code): decodes the image at the URL off the caller's thread.
package com.tencent.ams.mosaic.utils;

import android.graphics.BitmapFactory;

import com.tencent.ams.mosaic.MosaicConfig;

import java.io.InputStream;
import java.net.URL;

public class DefaultImageLoader implements MosaicConfig.ImageLoader {

    @Override
    public void loadImage(String url, ImageLoadListener listener) {
        listener.onLoadStart();
        MosaicThreadManager.getInstance().getImmediateThreadPool().execute(() -> {
            Object image = null;
            try (InputStream in = new URL(url).openStream()) {
                image = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            listener.onLoadFinish(image);
        });
    }
}
