/* Stand-in for the Bugly crash SDK's report strategy (the SDK and its report server can't be had):
 * it holds what the app sets under the SDK's short setter names; only the crash callback (s) and
 * the crash-log folder (B) are used by the stand-in CrashReport. */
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
