/*
 * Contract for a pluggable log backend that KTLog forwards to: levelled log calls, level and
 * release switches, stack-trace printing and flushing buffered output.
 */
package com.tencent.qqlivetv.base.log;

/**
 *  Log的接口，实现可以为写文件等方式
 */
public interface IKTLog {
    int d(String code, String str);

    int e(String code, String str);

    int e(String code, String str, Throwable e);

    int e(String code, Throwable e);

    int i(String code, String str);

    int setLevel(int level);

    void setRelease(boolean release);

    int v(String code, String str);

    int w(String code, String str);

    boolean isDebug();

    void printStackTrace(Throwable e);

    void appenderFlush(boolean sync);
}
