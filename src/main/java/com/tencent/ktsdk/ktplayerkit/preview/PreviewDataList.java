/*
 * Builds the preview data for one video from a raw descriptor string and answers index, time and
 * item lookups against it. The constructor parses XML when plType is 2 and JSON when it is 1,
 * stores the link on the parsed info, and falls back to an empty PreviewInfo so the field is never
 * null. Items are built on demand from the info's tile source and kept in an LRU cache keyed by
 * index.
 */
package com.tencent.ktsdk.ktplayerkit.preview;

import android.graphics.Rect;
import android.util.Log;
import android.util.LruCache;

import com.tencent.ktsdk.ktplayerkit.api.preview.IKTPreviewDataList;
import com.tencent.ktsdk.ktplayerkit.api.preview.KTPreviewItem;

public final class PreviewDataList implements IKTPreviewDataList {

    /**
     * Holds up to 1000 built items, since each entry counts as one; beyond that the least recently
     * used indices are evicted.
     */
    private final LruCache<Integer, KTPreviewItem> itemCache = new LruCache<>(1000);

    private final PreviewInfo previewInfo;

    public PreviewDataList(String previewData, String lnk, int plType) {
        Log.i("PreviewUtils", "getPreviewData lnk:" + lnk + ", plType:" + plType);
        PreviewInfo currentPreviewData = null;
        if (plType == 2) {
            currentPreviewData = PreviewInfoParser.parseXml(previewData);
        } else if (plType == 1) {
            Log.i("PreviewUtils", "videoInfo.getPLType() == TYPE_JSON");
            currentPreviewData = PreviewInfoParser.parseJson(previewData);
        } else {
            Log.i("PreviewUtils", "videoInfo.getPLType() != TYPE_XML & TYPE_JSON");
        }
        if (currentPreviewData != null) {
            currentPreviewData.link = lnk;
            Log.i("PreviewUtils", "TYPE_XML previewData != null");
        } else {
            Log.i("PreviewUtils", "TYPE_XML previewData == null");
        }
        // An empty PreviewInfo has zero columns and rows, so isInvalid is true and getRange
        // returns null for every index.
        previewInfo = currentPreviewData != null ? currentPreviewData : new PreviewInfo();
    }

    /**
     * Index -> 视频坐标
     */
    @Override
    public final int convertIndex2VideoPos(int index) {
        return previewInfo.indexToVideoPos(index);
    }

    /**
     * 视频坐标 -> Index
     */
    @Override
    public final int convertVideoPos2Index(int pos) {
        // Floor division of a position by the frame interval; e.g. interval 5000 and pos 12345
        // give index 2. A zero interval maps every position to 0.
        return previewInfo.frameInterval != 0 ? pos / previewInfo.frameInterval : 0;
    }

    /**
     * Index -> KTPreviewItem
     */
    @Override
    public final KTPreviewItem getItemByIndex(int index) {
        KTPreviewItem item = itemCache.get(index);
        if (item == null) {
            // Null results from invalid data are not cached, so they are recomputed on each call.
            item = getRange(index);
            if (item != null) {
                itemCache.put(index, item);
            }
        }
        return item;
    }

    /**
     * 视频坐标 -> KTPreviewItem
     */
    @Override
    public final KTPreviewItem getItemByVideoPos(int pos) {
        final int index = convertVideoPos2Index(pos);
        return getItemByIndex(index);
    }

    @Override
    public final boolean isDataValid() {
        return previewInfo != null && !previewInfo.isInvalid();
    }

    /**
     * 根据Index生成KTPreviewItem，数据无效时返回null
     */
    private KTPreviewItem getRange(int index) {
        KTPreviewItem previewItem = null;
        final PreviewInfo info = previewInfo;
        if (!info.isInvalid()) {
            String url = info.tileSource.getTileUrl(index);
            Rect tileRect = info.tileSource.getTileRect(index);
            final int startTime = info.indexToVideoPos(index);

            previewItem = new KTPreviewItem(url, tileRect, index, startTime);
        }
        return previewItem;
    }

    @Override
    public final int totalItemCount(int totalDuration) {
        // Counts the item at the final position too; e.g. duration 12345 with interval 5000 covers
        // indices 0 to 2, so 3 items.
        return totalDuration > 0 ? convertVideoPos2Index(totalDuration) + 1 : 0;
    }
}
