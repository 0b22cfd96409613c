/*
 * Turns a throwable's stack trace into a String by printing it into an in-memory stream; a null
 * throwable gives null.
 */
package com.tencent.qqlive.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ExceptionUtils {
    public static String stackTraceToString(Throwable t) {
        if (t == null) {
            return null;
        }

        String dump = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            // The trace is also written to standard error before it is captured.
            t.printStackTrace();
            t.printStackTrace(new PrintStream(out));
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
            // Read in the finally block after close, so the result holds whatever was written
            // before any failure.
            dump = out.toString();
        }
        return dump;
    }
}
