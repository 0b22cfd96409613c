/*
 * Enum-like search error code: four fixed instances each pair a name with an int code and register
 * themselves in __values, and convert looks one up by code or name, returning null if none
 * matches.
 */
package com.tencent.qqliveaudiobox.datamodel.search;

import java.io.Serializable;

public final class ErrorCode implements Serializable {
    public final static int _ERROR_OK = 0;
    public final static int _ERROR_ZERO_RESULT = 1;
    public final static int _ERROR_INPUT_ERROR = -1001;
    public final static int _ERROR_INNER_ERROR = -2001;
    /**
     * Must be declared before the instances, since each constructor writes into it; moved below
     * them, it would still be null during class init and throw a NullPointerException.
     */
    private static ErrorCode[] __values = new ErrorCode[4];
    public static final ErrorCode ERROR_OK = new ErrorCode(0, _ERROR_OK, "ERROR_OK");
    public static final ErrorCode ERROR_ZERO_RESULT = new ErrorCode(1, _ERROR_ZERO_RESULT, "ERROR_ZERO_RESULT");
    public static final ErrorCode ERROR_INPUT_ERROR = new ErrorCode(2, _ERROR_INPUT_ERROR, "ERROR_INPUT_ERROR");
    public static final ErrorCode ERROR_INNER_ERROR = new ErrorCode(3, _ERROR_INNER_ERROR, "ERROR_INNER_ERROR");

    private String __T = new String();

    private int __value;

    /**
     * index is the slot in __values, separate from the code v: ERROR_INPUT_ERROR goes in slot 2
     * with code -1001.
     */
    private ErrorCode(int index, int v, String n) {
        __T = n;
        __value = v;
        __values[index] = this;
    }

    public static ErrorCode convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public static ErrorCode convert(String str) {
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
