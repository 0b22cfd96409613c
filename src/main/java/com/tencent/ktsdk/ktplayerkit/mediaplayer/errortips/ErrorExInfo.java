/*
 * Parses an error extension string into an ErrorExResult code and info text. It tries JSON with
 * "exem" and "exinfo" keys first, and on any JSONException scans for <exem>…</exem> and
 * <exinfo>…</exinfo> tag pairs instead. Either way the info text goes through stripTrailingDash.
 * ErrorExInfo itself only holds code, type, typeId, message and extra values.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.errortips;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorExInfo {
    public int code;
    public int type;
    public int typeId;
    public String message;
    public Object extra;

    public ErrorExInfo(int errorCode, int errorType) {
        this.code = errorCode;
        this.type = errorType;
    }

    /**
     * Returns null for null input, or when the JSON path fails and no non-empty exem tag pair
     * exists; in the tag path the code stays 0 if the exem text is not an integer.
     */
    public static ErrorExResult parse(String infoStr) {
        if (infoStr == null) {
            return null;
        }
        ErrorExResult result = null;
        try {
            JSONObject obj = new JSONObject(infoStr);
            int exemInt = obj.getInt("exem");
            String exInfo = stripTrailingDash(obj.getString("exinfo"));
            result = new ErrorExResult();
            result.code = exemInt;
            result.info = exInfo;
        } catch (JSONException e) {
            int exemStart = infoStr.indexOf("<exem>");
            int exemEnd = infoStr.indexOf("</exem>");
            // Demands text between the tags, e.g. "<exem>12</exem>" gives exemStart 0 and exemEnd
            // 8, and 8 > 0 + 6 passes.
            if (exemStart >= 0 && exemEnd > 0 && exemEnd > exemStart + "<exem>".length()) {
                result = new ErrorExResult();
                String subStr = infoStr.substring(exemStart + "<exem>".length());
                // Length is exemEnd - exemStart - 6, so the example keeps 8 - 0 - 6 = 2
                // characters, "12".
                subStr = subStr.substring(0, exemEnd - exemStart - "<exem>".length());
                try {
                    int exemValue = Integer.parseInt(subStr);
                    result.code = exemValue;
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
                int exInfoStart = infoStr.indexOf("<exinfo>");
                int exInfoEnd = infoStr.indexOf("</exinfo>");
                if (exInfoStart >= 0 && exInfoEnd > 0 && exInfoEnd > exInfoStart + "<exinfo>".length()) {
                    subStr = infoStr.substring(exInfoStart + "<exinfo>".length());
                    subStr = subStr.substring(0, exInfoEnd - exInfoStart - "<exinfo>".length());
                    result.info = stripTrailingDash(subStr);
                }
            }
        }
        return result;
    }

    /**
     * Cuts at the last dash unless it sits at index 0, then drops one more dash if one is left at
     * the end: "abc-def" gives "abc", "abc--x" gives "abc". Null, empty or dashless input is
     * returned as is.
     */
    private static String stripTrailingDash(String input) {
        if (!TextUtils.isEmpty(input)) {
            int index = input.lastIndexOf("-");
            if (index > 0) {
                input = input.substring(0, index);
                if (input.endsWith("-")) {
                    input = input.substring(0, input.length() - 1);
                }
            }
        }
        return input;
    }

    public static final class ErrorExResult {
        public int code = 0;
        String info;
    }
}
