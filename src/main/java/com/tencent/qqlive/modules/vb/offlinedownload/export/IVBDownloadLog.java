package com.tencent.qqlive.modules.vb.offlinedownload.export;

/**
 * The host's log for the download module.
 */
public interface IVBDownloadLog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void v(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
