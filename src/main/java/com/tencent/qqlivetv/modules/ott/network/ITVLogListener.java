package com.tencent.qqlivetv.modules.ott.network;

/** Where the network layer's log lines go. */
public interface ITVLogListener {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
