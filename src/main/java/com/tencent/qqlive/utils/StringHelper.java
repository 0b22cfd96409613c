package com.tencent.qqlive.utils;

import android.app.Application;

import java.text.DecimalFormat;

public class StringHelper {
    protected static DecimalFormat decimalFormat = new DecimalFormat("#0.0");

    public static String defaultText = null;

    public static String getResourceString(int resId) {
        Application app = AppContext.getApplication();

        return app.getResources().getString(resId);
    }
    public static boolean isNullOrEmpty(String s){
        // The text "null" in any letter case also counts as empty, so "Null" returns true.
        return s == null || "".equals(s) || "NULL".equals(s.toUpperCase());
    }

    /**
     * Accepts whatever Double.parseDouble accepts, such as " 1e3 " or "NaN"; null is caught and
     * gives false.
     */
    public static boolean isNumeric(String str){
        try {
            Double.parseDouble(str);
            return true;
        } catch(Exception e){
            return false;
        }
    }

    public static String nullToEmpty(String s) {
        return null == s ? "" : s;
    }
}
