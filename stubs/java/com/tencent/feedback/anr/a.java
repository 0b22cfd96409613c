/* Stand-in for the Bugly crash SDK's ANR monitor (the SDK and its report server can't be had):
 * watching for application-not-responding needs the system's trace files; nothing is watched here. */
package com.tencent.feedback.anr;

import android.content.Context;

public class a {
    public static void a(Context context) {
    }
}
