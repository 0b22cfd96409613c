/* Stand-in for the privacy-monitor SDK's logger interface (qmethod pandoraex api). */
package com.tencent.qmethod.pandoraex.api;

public interface h {
    void d(String tag, String msg);

    void d(String tag, String msg, Throwable throwable);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable throwable);
}
