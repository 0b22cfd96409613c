/*
 * Forwards each log call to the Logger2 method of the same level, passing the tag, message and any
 * throwable unchanged. It returns whatever int Logger2 produces, so callers of this adapter see
 * Logger2's result.
 */
package com.lanvenex.tvagent.util.log;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tencent.volley.f;

/**
 * 用于桥接Volley内部日志的收敛到Logger2
 */
public class VolleyLogAdapter implements f {
    @Override
    public int d(String tag, String msg) {
        return Logger2.debug(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return Logger2.error(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return Logger2.info(tag, msg);
    }

    @Override
    public int v(String tag, String msg) {
        return Logger2.verbose(tag, msg);
    }

    @Override
    public int e(final String tag, final String msg, final Throwable tr) {
        return Logger2.errorWithThrowable(tag, msg, tr);
    }
}
