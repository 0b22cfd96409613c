/*
 * Holds an int, a String and a boolean flag, each written by one setter and read by one getter;
 * the flag starts false and no setter checks its value.
 */
package com.huawei.hms.videokit.hdrability;

public class a {

    private int c;

    private String b;

    private boolean a = false;

    public a() {

    }

    public int a() {
        return c;
    }

    public void b(int value) {
        this.c = value;
    }

    public void c(String value) {
        this.b = value;
    }

    public void d(boolean value) {
        this.a = value;
    }

    public String e() {
        return b;
    }

    public boolean f() {
        return a;
    }
}
