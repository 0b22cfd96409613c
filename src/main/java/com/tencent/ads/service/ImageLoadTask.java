/*
 * Reads the bitmap for an ImageLoad's URL from FileCache and hands it to the load listener. It
 * does nothing if the request was closed while still queued, and it skips delivery if the request
 * closed during the read.
 */
package com.tencent.ads.service;

import android.graphics.Bitmap;

import com.tencent.ads.utility.FileCache;

class ImageLoadTask implements Runnable {
    final LoadService loadService;
    final ImageLoad imageLoad;

    ImageLoadTask(LoadService service, ImageLoad load) {
        loadService = service;
        imageLoad = load;
    }

    @Override
	public void run() {
		String url = imageLoad.getUrl();
		
		// 如果请求在排队时，就已经关闭了
		if (imageLoad.isClosed()) {
			return;			
		}		

		Bitmap bitmap = FileCache.getImageBitmap(url);
        com.tencent.ads.service.ImageLoad.LoadListener listener = imageLoad.getLoadListener();
		if (listener != null) {
			// 请求关闭了
			if (!imageLoad.isClosed()) {
				listener.onReceived(bitmap);
			}
		}
	}
}
