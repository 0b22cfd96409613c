/*
 * Returns obj unchanged, or throws NullPointerException with the message "<name> is null" when obj
 * is null.
 */
package com.tencent.qqlivetv.base.utils;

public class Preconditions {
    public static <T> T requireNonNull(T obj, String name) {
        if (obj == null) {
            throw new NullPointerException(name + " is null");
        }
        return obj;
    }
}
