/*
 * Holds one static issue-type string, ISSUE_IO by default, which its setter replaces.
 */
package com.tencent.qqliveaudiobox.debug;

public class DebugConfig {
    private static String issueType = "ISSUE_IO";

    public static void setIssueType(String issueType) {
        DebugConfig.issueType = issueType;
    }
}
