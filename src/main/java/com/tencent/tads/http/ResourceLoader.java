/*
 * Fetches an order's realtime resources in parallel and waits for them: the image always, and the
 * video too when subType is 1. Each runner sets its bit in resultFlags on success and counts down
 * a shared latch; loadResource waits on the latch up to the timeout, reports the flags, and
 * returns whether the image bit is set.
 */
package com.tencent.tads.http;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.report.ReportCenter;
import com.tencent.tads.utility.TadUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 *@description:实时资源加载类，负责加载图片和视频资源
 */

public class ResourceLoader {

    static String TAG = "RealtimeResourceLoader";

    public static int IMAGE_DONE = 1;
    public static int VIDEO_DONE = 1 << 1;

    /**
     * Bit set written from the runners' threads, hence volatile; IMAGE_DONE is 1 and VIDEO_DONE is
     * 2.
     */
    volatile int resultFlags;

    /**
     * 加载资源
     * @param order                    广告
     * @param timeout                a timeout for loading resource, in milliseconds
     * @return image loaded successfully or not
     */
    public boolean loadResource(TadOrder order, long timeout) {
        AdCoreLog.i(TAG, "loadResource, timeOut: " + timeout);
        if (order == null) {
            return false;
        }

        int count = 1;
        // orders of sub type 1 also need their video
        if (order.subType == 1) {
            count = 2;
        }

        CountDownLatch latch = new CountDownLatch(count);

        WorkThreadManager.getInstance().getImmediateExecutor().execute(
                new ImageDownloadRunner(this, order, timeout, latch));
        if (order.subType == 1) {
            WorkThreadManager.getInstance().getImmediateExecutor().execute(
                    new VideoDownloadRunner(this, order, timeout, latch));
        }

        try {
            // Returns once every runner has counted down or the timeout passes; runners still
            // working may set flags after this point.
            latch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            AdCoreLog.e(TAG, "loadImage failed, timeout: " + timeout, e);
        }

        AdCoreLog.i(TAG, "real time resource download finish. result: " + resultFlags);

        String level = String.valueOf(TadUtil.getOrderLevel(order));
        String[] keys = new String[] {"errortype", "orderType"};
        String[] values = new String[] {String.valueOf(resultFlags), level};
        ReportCenter.getInstance().reportOrderEvent(order,
                1169, keys,
                values);

        // Only the image decides the result: flags 1 or 3 return true, 0 or 2 return false.
        return (resultFlags & IMAGE_DONE) == IMAGE_DONE;
    }
}
