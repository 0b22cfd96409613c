/* Stand-in for the Beacon analytics SDK (com.tencent.ktsdkbeacon), which reports to its own servers that can't be had: events are checked and written to the log. */
package com.tencent.ktsdkbeacon.base.util;

public interface BeaconLogger {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void printStackTrace(Throwable throwable);
}
