/* Stand-in for the Bugly crash SDK's crash callback (the SDK and its report server can't be had):
 * b is called on a crash with its details, a and c supply extra text and data for the report,
 * d asks whether to report, e follows the report. */
package com.tencent.feedback.eup;

public interface a {
    boolean b(boolean isNativeCrashed, String crashTypeName, String crashAddress, String crashStack, int crashType,
              long crashTime, String userId, String deviceId, String crashUuid, String extraMsg);

    String a(boolean isNativeCrashed, String crashTypeName, String crashAddress, String crashStack, int crashType,
             long crashTime);

    byte[] c(boolean isNativeCrashed, String crashTypeName, String crashAddress, String crashStack, int crashType,
             long crashTime);

    boolean d(boolean isNativeCrashed);

    void e(boolean isNativeCrashed);
}
