/*
 * Log sink with info, warning and error methods, each taking a tag and a message.
 */
package com.tencent.smartscreen.video.push.log;

public interface InteractLogListener {
    int i(String tag, String msg);

    int w(String tag, String msg);

    int e(String tag, String msg);
}
