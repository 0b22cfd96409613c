/*
 * Returns increasing int tags from one atomic counter shared by all callers, and the first tag is
 * 1.
 */
package com.tencent.qqlivetv.modules.ott.network;

import java.util.concurrent.atomic.AtomicInteger;

class TagGenerator {
    private static AtomicInteger mSequenceGenerator = new AtomicInteger();

    public static int getTagNumber() {
        return mSequenceGenerator.incrementAndGet();
    }
}
