/*
 * Enum-like error code mirroring ErrorCode with ERR_ names: four fixed instances pair a name with
 * an int code, self-register in __values, and convert finds one by code or name or returns null.
 */
package com.tencent.qqliveaudiobox.datamodel.search;

import java.io.Serializable;

public final class SMART_ErrorCode implements Serializable {
    public final static int _ERR_OK = 0;
    public final static int _ERR_ZERO_RESULT = 1;
    public final static int _ERR_INPUT_ERROR = -1001;
    public final static int _ERR_INNER_ERROR = -2001;
    /**
     * Declared before the instances because each constructor stores itself here; the array length
     * must match the instance count, or convert reaches an empty slot.
     */
    private static SMART_ErrorCode[] __values = new SMART_ErrorCode[4];
    public static final SMART_ErrorCode ERR_OK = new SMART_ErrorCode(0, _ERR_OK, "ERR_OK");
    public static final SMART_ErrorCode ERR_ZERO_RESULT = new SMART_ErrorCode(1, _ERR_ZERO_RESULT, "ERR_ZERO_RESULT");
    public static final SMART_ErrorCode ERR_INPUT_ERROR = new SMART_ErrorCode(2, _ERR_INPUT_ERROR, "ERR_INPUT_ERROR");
    public static final SMART_ErrorCode ERR_INNER_ERROR = new SMART_ErrorCode(3, _ERR_INNER_ERROR, "ERR_INNER_ERROR");

    private String __T = new String();

    private int __value;

    private SMART_ErrorCode(int index, int v, String n) {
        __T = n;
        __value = v;
        __values[index] = this;
    }

    /**
     * Scans in slot order; for example convert(-2001) returns ERR_INNER_ERROR from slot 3.
     */
    public static SMART_ErrorCode convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public static SMART_ErrorCode convert(String str) {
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
