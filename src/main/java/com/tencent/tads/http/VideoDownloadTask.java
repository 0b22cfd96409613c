/*
 * Downloads an order's video by playVid and keeps a VideoFodderItem row in step with it.
 * createRequest resolves the download URL through VideoFodderFetcher and the target path through
 * VideoFodderManager, settles empty input or an existing file with an immediate Result, and
 * otherwise reconciles the stored row before building the request. The resulting item is kept so
 * progress events write sizes to it and a failure deletes its row.
 */
package com.tencent.tads.http;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ams.dsdk.download.DownloadRequest;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.VideoFodderFetcher;
import com.tencent.tads.fodder.VideoFodderItem;
import com.tencent.tads.fodder.VideoFodderManager;
import com.tencent.tads.utility.TadUtil;

import java.io.File;
import java.util.List;

/**
 *@description:实时下载视频资源
 */

public class VideoDownloadTask extends BaseDownloadTask {
    private static final String TAG = "RealtimeDownloadVideoTask";
    /**
     * Null until createRequest reaches the download step, so the progress and failure hooks do
     * nothing for settled or rejected requests.
     */
    private VideoFodderItem videoItem;

    public VideoDownloadTask(TadOrder order, long timeout) {
        super(order, timeout);
    }

    @Override
    protected DownloadRequest createRequest() {
        String vid = order == null? null : order.playVid;
        if (TextUtils.isEmpty(vid)) {
            resultQueue.put(new Result(false, ErrorType.ERROR_INVALID_PARAM, -1));
            return null;
        }

        VideoFodderItem videoItem = findVideoItem(vid);
        String downloadUrl = videoItem == null? null : videoItem.url;
        String vidPath = VideoFodderManager.getInstance().getFilePath(vid);
        AdCoreLog.i(TAG, "createRequest, vid: " + vid + ", videoUrl: " + downloadUrl + ", vidPath: " + vidPath);
        // A missing URL or path is a preparation error, queued as ERROR_PREPARE with code -1.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(vidPath)) {
            resultQueue.put(new Result(false, ErrorType.ERROR_PREPARE, -1));
            return null;
        }

        File file = new File(vidPath);
        if (file.exists()) {
            resultQueue.put(new Result(true));
            return null;
        }

        VideoFodderItem itemInDb = VideoFodderItem.queryByVid(vid);
        if (itemInDb != null) {
            // Here the path is set and the file absent, so this test passes only when the stored
            // row has no downloaded bytes.
            if (vidPath == null || itemInDb.downloadedSize <= 0 || new File(vidPath).exists()) {
                // Same md5 ignoring case keeps the stored row, refreshing its URL if it changed; a
                // different md5 or a row with partial progress is overwritten by the fetched item.
                if (TadUtil.isSameIgnoreCase(itemInDb.md5, videoItem.md5)) {
                    if (!TadUtil.isSameIgnoreCase(itemInDb.url, videoItem.url)) {
                        itemInDb.url = videoItem.url;
                        itemInDb.updateUrl();
                    }

                    videoItem = itemInDb;
                } else {
                    videoItem.update();
                }
            } else {
                videoItem.update();
            }
        } else {
            videoItem.insert();
        }
        this.videoItem = videoItem;
        AdCoreLog.i(TAG, "videoItem: " + this.videoItem);

        // The fetched URL is always used; the md5 comes from whichever item was kept, and the two
        // match ignoring case when the stored row is used.
        return new DownloadRequest.Builder()
                .setUrl(downloadUrl)
                .setFileMd5(videoItem.md5)
                .setFolder(file.getParent())
                .setName(file.getName())
                .setMaxRetryCount(1)
                .build();
    }

    /**
     * Returns the first item fetched for the vid, or null when the vid is empty or nothing is
     * fetched.
     */
    private VideoFodderItem findVideoItem(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return null;
        }

        VideoFodderFetcher fodderFetcher = new VideoFodderFetcher(vid);
        List<VideoFodderItem> list = fodderFetcher.fetch();
        if (AdCoreUtils.isEmpty(list)) {
            return null;
        }

        return list.get(0);
    }

    @Override
    protected void onFailure() {
        // Removes the stored row for the vid, so a later attempt finds no row and inserts a fresh
        // item.
        if (videoItem != null) {
            VideoFodderItem.deleteByVid(videoItem.vid);
        }
    }

    @Override
    protected void onProgress(long totalSize, long currentDownloadSize) {
        AdCoreLog.i(TAG, "onDownloadProgressUpdate, total: " + totalSize
                + ", current: "  + currentDownloadSize);
        if (videoItem != null) {
            // The first progress event fills fileSize and does a full update; later events only
            // write downloadedSize through updateProgress.
            if (videoItem.fileSize == 0) {
                videoItem.fileSize = (int) totalSize;
                videoItem.downloadedSize = (int) currentDownloadSize;
                videoItem.update();
                AdCoreLog.i(TAG, "update videoItem: " + videoItem);
            } else {
                videoItem.downloadedSize = (int) currentDownloadSize;
                videoItem.updateProgress();
                AdCoreLog.i(TAG, "update progress: "  + videoItem);
            }
        }
    }

    @Override
    protected int getType() {
        return TaskType.VIDEO;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void run() {
        super.run();
    }
}
