/*
 * Prepares the image download for an order's resourceUrl0, settling the outcome without a download
 * when the input is unusable or the target file is already on disk.
 */
package com.tencent.tads.http;

import android.text.TextUtils;

import com.tencent.ams.dsdk.download.DownloadRequest;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.ImageFodderManager;

import java.io.File;

/**
 *@description:实时下载图片资源
 */

public class ImageDownloadTask extends BaseDownloadTask {
    private static final String TAG = "RealtimeImageDownloadTask";

    public ImageDownloadTask(TadOrder order, long timeout) {
        super(order, timeout);
    }


    @Override
    protected DownloadRequest createRequest() {
        String resourceUrl = order == null? null : order.resourceUrl0;
        // A null order or an empty URL queues an invalid-param Result at once.
        if (TextUtils.isEmpty(resourceUrl)) {
            resultQueue.put(new Result(false, ErrorType.ERROR_INVALID_PARAM, -1));
            return null;
        }

        String imagePath = ImageFodderManager.getInstance().getFilePath(resourceUrl);
        // No local path for the URL is also an invalid-param Result.
        if (TextUtils.isEmpty(imagePath)) {
            resultQueue.put(new Result(false, ErrorType.ERROR_INVALID_PARAM, -1));
            return null;
        }

        File file = new File(imagePath);
        // An existing file counts as success without downloading; only its existence is checked.
        if (file.exists()) {
            resultQueue.put(new Result(true));
            return null;
        }

        // Saves into the folder and file name of the path from ImageFodderManager, with one retry.
        return new DownloadRequest.Builder()
                .setUrl(resourceUrl)
                .setFolder(file.getParent())
                .setName(file.getName())
                .setMaxRetryCount(1)
                .build();
    }

    @Override
    protected int getType() {
        return TaskType.IMAGE;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
