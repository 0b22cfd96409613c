/*
 * Builds an ad request for a vid and channel, then turns the first video entry of the response
 * into an AdVideoItem for the callback. The callback runs on whatever thread runs this task.
 */
package com.tencent.tads.utility;

import com.tencent.ads.data.AdCGIResponse;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdRequest;
import com.tencent.tads.main.IAdUtil;

import java.util.ArrayList;

final class VideoItemRequestTask implements Runnable {

    private final String vid;
    private final String channelId;
    private final IAdUtil.VideoUrlCallback callback;

    VideoItemRequestTask(String vid, String channelId, IAdUtil.VideoUrlCallback callback) {
        this.vid = vid;
        this.channelId = channelId;
        this.callback = callback;
    }

    @Override
    public void run() {
        AdRequest request = new AdRequest(vid, channelId, 1);
        AdCGIResponse response = new AdCGIResponse(request, vid);
        ArrayList<AdCGIResponse.VideoEntry> entries = response.getVideoEntries();
        // Only the first entry is checked. If its URL list is empty the whole task fails, even
        // when a later entry has URLs.
        if (entries.isEmpty() || entries.get(0).getUrlList().isEmpty()) {
            callback.onFailed();
            return;
        }
        AdCGIResponse.VideoEntry entry = entries.get(0);
        // The item pairs the entry's own vid with the request's format, turned into a string.
        AdVideoItem item = new AdVideoItem(entry.getVid(), String.valueOf(request.getFmt()));
        item.setUrlList(entry.getUrlList());
        item.setFileSize(entry.getFileSize());
        // Exactly one of onFailed and onSuccess is called on each path that does not throw.
        callback.onSuccess(item);
    }
}
