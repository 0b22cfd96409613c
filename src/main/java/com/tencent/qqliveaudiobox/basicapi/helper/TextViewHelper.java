/*
 * Sets a TextView's text, rendering it through Html.fromHtml when a simple check suggests markup
 * and as plain text otherwise.
 */
package com.tencent.qqliveaudiobox.basicapi.helper;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewHelper {
    private static boolean isHtml(String strVal) {
        // "a<b>x</b>" counts as HTML; "1 < 2" does not.
        return !TextUtils.isEmpty(strVal) && strVal.contains("<") && (strVal.contains("</") || strVal.contains("<br/>"));
    }

    public static void setHtmlOrText(TextView textView, String content) {
        if (content != null) {
            if (isHtml(content)) {
                textView.setText(Html.fromHtml(content));
            } else {
                textView.setText(content);
            }
        }
    }
}
