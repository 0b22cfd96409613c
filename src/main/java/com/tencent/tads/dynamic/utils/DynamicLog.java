/*
 * Adapts two logging interfaces from the dynamic-ad libraries onto AdCoreLog, so one object can
 * serve as the log sink for both. Each call passes its tag and message through unchanged; only the
 * level chosen can differ from the method name.
 */
package com.tencent.tads.dynamic.utils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ams.dsdk.utils.DLog;
import com.tencent.ams.mosaic.MosaicConfig;

public class DynamicLog implements DLog.LogSupport, MosaicConfig.LogSupport {

    @Override
    public void d(String tag, String message) {
        // Debug messages go out at verbose level, because the target logger has no matching debug
        // call here.
        AdCoreLog.v(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        AdCoreLog.e(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        AdCoreLog.i(tag, message);
    }

    @Override
    public void v(String tag, String message) {
        AdCoreLog.v(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        AdCoreLog.w(tag, message);
    }

    /**
     * Every variant that takes a throwable is logged as an error together with that throwable,
     * whatever level its name suggests.
     */
    @Override
    public void d(String tag, String message, Throwable t) {
        AdCoreLog.e(tag, message, t);
    }

    @Override
    public void e(String tag, String message, Throwable t) {
        AdCoreLog.e(tag, message, t);
    }

    @Override
    public void i(String tag, String message, Throwable t) {
        AdCoreLog.e(tag, message, t);
    }

    @Override
    public void v(String tag, String message, Throwable t) {
        AdCoreLog.e(tag, message, t);
    }

    @Override
    public void w(String tag, String message, Throwable t) {
        AdCoreLog.e(tag, message, t);
    }

}
