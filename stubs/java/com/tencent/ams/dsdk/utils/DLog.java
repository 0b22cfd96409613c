// Stand-in for the DSDK logger contract (outside code).
package com.tencent.ams.dsdk.utils;

public class DLog {

    public interface LogSupport {
        void d(String tag, String message);

        void e(String tag, String message);

        void i(String tag, String message);

        void v(String tag, String message);

        void w(String tag, String message);

        void d(String tag, String message, Throwable t);

        void e(String tag, String message, Throwable t);

        void i(String tag, String message, Throwable t);

        void v(String tag, String message, Throwable t);

        void w(String tag, String message, Throwable t);
    }
}
