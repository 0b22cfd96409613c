/*
 * Stamps each non-null request with the next value of a process-wide atomic counter, so sequences
 * start at 1 and rise in call order.
 */
package com.tencent.qqlivetv.modules.ott.network;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 给每个TVAPP网络请求设置顺序
 */
class SequenceGenerator {
    private static AtomicInteger mSequenceGenerator = new AtomicInteger(0);
    public static void setRequestSequence(ITVRequestBase request) {
        if (null != request) {
            request.setSequence(mSequenceGenerator.incrementAndGet());
        }
    }
    
}
