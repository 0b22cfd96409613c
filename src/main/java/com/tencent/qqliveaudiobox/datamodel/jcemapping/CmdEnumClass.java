/*
 * Keeps a global registry of value/name pairs read by reflection from enum-like classes, then
 * converts ints or names to entries through it. Each source class needs a static __values array
 * whose elements hold an int __value and a String __T. init replaces the registry with one list
 * per class and append adds lists after existing ones; convert scans them in order and returns the
 * first match or null, so init or append must run first.
 */
package com.tencent.qqliveaudiobox.datamodel.jcemapping;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class CmdEnumClass {

    /**
     * One list per registered class, in registration order; null until init or append runs.
     */
    private static ArrayList<ArrayList<CmdEnumClass>> __valuesList;

    private int __value;

    private String __T;

    private CmdEnumClass(int v, String n) {
        __T = n;
        __value = v;
    }

    /**
     * If two classes share a value, the one registered first wins; returns null when nothing
     * matches.
     */
    public static CmdEnumClass convert(int value) {
        if (__valuesList != null) {
            for (int i = 0; i < __valuesList.size(); ++i) {
                ArrayList<CmdEnumClass> __values = __valuesList.get(i);
                for (CmdEnumClass enumClass : __values) {
                    if (enumClass.value() == value) {
                        return enumClass;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches the stored name after prefix removal, so pass the shortened name.
     */
    public static CmdEnumClass convert(String str) {
        if (__valuesList != null) {
            for (int i = 0; i < __valuesList.size(); ++i) {
                ArrayList<CmdEnumClass> __values = __valuesList.get(i);
                for (CmdEnumClass enumClass : __values) {
                    if (enumClass.toString().equals(str)) {
                        return enumClass;
                    }
                }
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

    /**
     * Registers one class with an empty prefix, dropping earlier registrations.
     */
    public static void init(Class enumClass) {
        Class<?>[] enumClassArray = new Class<?>[1];
        enumClassArray[0] = enumClass;
        String[] enumPrex = new String[1];
        enumPrex[0] = "";
        init(enumClassArray, enumPrex);
    }

    /**
     * enumPrex[i] is the prefix for enumClassArray[i], so enumPrex must be at least as long.
     */
    public static void init(Class[] enumClassArray, String[] enumPrex) {
        try {
            // Replaced up front, so a failure part-way leaves only the lists built so far.
            __valuesList = new ArrayList<ArrayList<CmdEnumClass>>();
            for (int i = 0; i < enumClassArray.length; ++i) {
                Class enumClass = enumClassArray[i];
                String prex = enumPrex[i];
                // The prefix length is cut from each name without checking the text; prefix "CMD_"
                // turns "CMD_Play" into "Play".
                int abcLen = prex.length();
                ArrayList<CmdEnumClass> __values = new ArrayList<CmdEnumClass>();
                __valuesList.add(__values);
                Field f1 = enumClass.getDeclaredField("__values");
                f1.setAccessible(true);
                Field f2 = enumClass.getDeclaredField("__value");
                f2.setAccessible(true);
                Field f3 = enumClass.getDeclaredField("__T");
                f3.setAccessible(true);
                Object obj = f1.get(null);
                int len = Array.getLength(obj);
                for (int n = 0; n < len; ++n) {
                    Object obji = Array.get(obj, n);
                    int __value = f2.getInt(obji);
                    String __name = (String) f3.get(obji);
                    if (abcLen > 0) {
                        __name = __name.substring(abcLen);
                    }
                    __values.add(new CmdEnumClass(__value, __name));
                }
            }
        } catch (Exception ex) {
            // Any reflection error, such as a missing field, is only printed and the method
            // returns normally.
            ex.printStackTrace();
        }
    }

    public static void append(Class enumClass) {
        Class<?>[] enumClassArray = new Class<?>[1];
        enumClassArray[0] = enumClass;
        String[] enumPrex = new String[1];
        enumPrex[0] = "";
        append(enumClassArray, enumPrex);
    }

    /**
     * Same reflection as init, but the registry is created only when null and new lists go after
     * existing ones, so earlier classes keep priority in convert.
     */
    public static void append(Class[] enumClassArray, String[] enumPrex) {
        try {
            for (int i = 0; i < enumClassArray.length; ++i) {
                Class enumClass = enumClassArray[i];
                String prex = enumPrex[i];
                int abcLen = prex.length();
                ArrayList<CmdEnumClass> __values = new ArrayList<CmdEnumClass>();
                if (__valuesList == null) {
                    __valuesList = new ArrayList<ArrayList<CmdEnumClass>>();
                }
                __valuesList.add(__values);
                Field f1 = enumClass.getDeclaredField("__values");
                f1.setAccessible(true);
                Field f2 = enumClass.getDeclaredField("__value");
                f2.setAccessible(true);
                Field f3 = enumClass.getDeclaredField("__T");
                f3.setAccessible(true);
                Object obj = f1.get(null);
                int len = Array.getLength(obj);
                for (int n = 0; n < len; ++n) {
                    Object obji = Array.get(obj, n);
                    int __value = f2.getInt(obji);
                    String __name = (String) f3.get(obji);
                    if (abcLen > 0) {
                        __name = __name.substring(abcLen);
                    }
                    __values.add(new CmdEnumClass(__value, __name));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
