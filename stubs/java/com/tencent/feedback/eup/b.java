/* Stand-in for the Bugly crash SDK's report strategy (the SDK and its report server can't be had):
 * it keeps the crash callback (s) and the crash-log folder (B) for the stand-in CrashReport; the
 * other settings (sizes, switches) shape uploads to the report server and have no effect here. */
package com.tencent.feedback.eup;

public class b {
    a callback;
    String crashLogDir;

    public void s(a crashCallback) {
        callback = crashCallback;
    }

    public void t(int maxLogBytes) {
    }

    public void u(boolean enable) {
    }

    public void v(boolean enable) {
    }

    public void w(boolean enable) {
    }

    public void x(boolean enable) {
    }

    public void y(int maxStackBytes) {
    }

    public void z(boolean enable) {
    }

    public void A(boolean enable) {
    }

    public void B(String dir) {
        crashLogDir = dir;
    }
}
