/*
 * Backend contract that TvLog forwards each log call and flush request to.
 */
package com.tencent.qqliveaudiobox.log;

public interface LogPrinter {
    int debug(String tag, String msg);

    int error(String tag, String msg);

    void flush(int level);

    int info(String tag, String msg);
}
