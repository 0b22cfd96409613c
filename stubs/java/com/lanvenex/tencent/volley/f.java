/* Stand-in for the log adapter interface of the maker's volley copy: where the library's log lines go. */
package com.lanvenex.tencent.volley;

public interface f {
    int v(String tag, String msg);

    int d(String tag, String msg);

    int i(String tag, String msg);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);
}
