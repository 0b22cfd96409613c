/*
 * Names three agent error codes and formats messages. getErrorName returns "Unknown" for any other
 * code, and formatError appends the code in parentheses. For example, (1000, "Auth failed") gives
 * "Auth failed (1000)", and a null message prints as "null (1000)".
 */
package com.lanvenex.aiagent.core;

public class AgentErrors {

    public static final int ERROR_SUCCESS = 0;

    public static final int ERROR_AUTH = 1000;

    public static final int ERROR_PROCESS_UNSUPPORTED = 2000;

    public static String getErrorName(int errCode) {
        switch (errCode) {
            case ERROR_SUCCESS:
                return "Success";

            case ERROR_AUTH:
                return "Agent Auth Error";

            case ERROR_PROCESS_UNSUPPORTED:
                return "Process Unsupported Error";

            default:
                return "Unknown";
        }
    }

    public static String formatError(int errCode, String errMsg) {
        return errMsg + " (" + errCode + ")";
    }
}
