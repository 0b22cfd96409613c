/*
 * Runs one command through Runtime.exec and collects its standard output and error as text. The
 * result is wrapped in CmdResult along with the exit code. DnsUtils uses it to read system
 * properties. The process is always destroyed and its readers closed before execCmd returns, after
 * an exec failure has already returned early.
 */
package com.tencent.smartscreen.video.utils;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellUtil {

    private static final String TAG = "ShellUtil";

    public static class CmdResult {
        public final String command;
        public final int exitCode;
        public final String successMsg;
        public final String errorMsg;

        public CmdResult(String command, int exitCode, String successMsg, String errorMsg) {
            this.command = command;
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        /**
         * Success is judged only by an empty error message, not by exitCode. A command that writes
         * a warning to stderr counts as failed even with exit code 0. A call made with
         * needResultMsg false always counts as successful.
         */
        public boolean isSuccess() {
            return TextUtils.isEmpty(this.errorMsg);
        }

        @Override
        public String toString() {
            return "command = " + this.command +
                    " \nresult = " + this.exitCode +
                    " \nsuccessMsg : " + "\n" + this.successMsg +
                    "errorMsg : " + "\n" + this.errorMsg;
        }
    }

    /**
     * -1000 (empty command) and -1001 (exec or waitFor threw) are codes set by this class, not
     * process exit codes. When needResultMsg is false, the output is read but both messages are "".
     */
    public static CmdResult execCmd(String command, boolean needResultMsg) {
        if (TextUtils.isEmpty(command)) {
            return new CmdResult(command, -1000, "", "command empty");
        }
        // Stays -1001 when reading, joining or waitFor throws, so the exit code in the result is
        // not a real one in that case.
        int result = -1001;
        Process process;
        try {
            // Runtime.exec(String) splits the command on whitespace and runs no shell, so quoting
            // and pipes are not interpreted.
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            KTLog.e(TAG, "execCmd " + command, e);
            return new CmdResult(command, -1001, "", e.getMessage());
        }

        BufferedReader successReader = null;
        BufferedReader errorReader = null;

        StringBuilder successBuilder = new StringBuilder();
        StringBuilder errorBuilder = new StringBuilder();

        try {
            successReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), "UTF-8"));
            errorReader = new BufferedReader(
                    new InputStreamReader(process.getErrorStream(), "UTF-8"));

            // Both streams are drained before waitFor, stderr on its own thread, so a command
            // whose output fills a pipe's buffer is not left blocked.
            final BufferedReader errorSource = errorReader;
            Thread errorDrain = new Thread(() -> {
                try {
                    readStream(errorSource, errorBuilder);
                } catch (IOException e) {
                    errorBuilder.append(e.getMessage());
                }
            });
            errorDrain.start();
            readStream(successReader, successBuilder);
            errorDrain.join();
            result = process.waitFor();
        } catch (Exception e) {
            KTLog.e(TAG, "execCmd " + command, e);
            // The exception message joins the error text, so isSuccess reports failure.
            errorBuilder.append(e.getMessage());
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(successReader);
            org.apache.commons.io.IOUtils.closeQuietly(errorReader);
            process.destroy();
        }

        if (!needResultMsg) {
            return new CmdResult(command, result, "", "");
        }
        return new CmdResult(
                command, result, successBuilder.toString(), errorBuilder.toString());
    }

    /**
     * Every line, including the last, gets a trailing newline, so non-empty output always ends
     * with one.
     */
    private static void readStream(BufferedReader reader, StringBuilder output) throws  IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            output.append(line).append((char)0x0a);
        }
    }
}
