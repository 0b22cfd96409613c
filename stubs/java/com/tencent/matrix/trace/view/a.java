/*
 * Stand-in for Tencent Matrix (APM, not served here): the trace float view's show/hide switch.
 */
package com.tencent.matrix.trace.view;

public class a {
    private boolean shown;

    /** Hides the float view. */
    public void f() {
        shown = false;
    }

    /** Shows the float view. */
    public void g() {
        shown = true;
    }
}
