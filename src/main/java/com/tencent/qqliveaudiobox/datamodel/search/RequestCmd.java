/*
 * Enum-like request command type with two fixed instances, each pairing a name with an int command
 * code; convert maps a code or name back to its instance, or returns null.
 */
package com.tencent.qqliveaudiobox.datamodel.search;

import java.io.Serializable;

public final class RequestCmd implements Serializable {
    public final static int _SearchStandard = 61671;
    public final static int _Smartbox = 61996;
    /**
     * Sized to exactly the instance count and filled by each constructor; it must stay above the
     * instances so it exists when they are built.
     */
    private static RequestCmd[] __values = new RequestCmd[2];
    public static final RequestCmd SearchStandard = new RequestCmd(0, _SearchStandard, "SearchStandard");
    public static final RequestCmd Smartbox = new RequestCmd(1, _Smartbox, "Smartbox");

    private String __T = new String();

    private int __value;

    private RequestCmd(int index, int v, String n) {
        __T = n;
        __value = v;
        __values[index] = this;
    }

    public static RequestCmd convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public static RequestCmd convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }

    public String toString() {
        return __T;
    }

    public int value() {
        return __value;
    }
}
