/*
 * Static helpers that build display text for voice prompts. They add an ellipsis, trim text, and
 * turn the first [image] marker in a string into an inline drawable, optionally with one color
 * over the whole text. getDefaultText builds the default tip text and icon through the same image
 * path.
 */
package com.lanvenex.tvagent.voice.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.DrawableIds;

/**
 * 语音文本处理工具
 */

public class VoiceTextUtils {
    private static final String IMAGE_KEY = "[image]";

    /**
     * Null input counts as empty, so the result is at least "...".
     */
    public static String appendEllipsis(String original) {
        if (original == null) {
            original = "";
        }

        original += "...";
        return original;
    }

    /**
     * Trims surrounding whitespace. When trimLeadEllipsis is true the trimmed text is returned
     * unchanged; otherwise "..." is appended, so "  hello " becomes "hello...". A null input
     * returns either "" or "...".
     */
    public static CharSequence trimText(Context context, String original, boolean trimLeadEllipsis) {
        if (original == null) {
            original = "";
        }

        original = original.trim();
        if (trimLeadEllipsis) {
            return original;
        }

        return appendEllipsis(original);
    }

    public static CharSequence getImageText(Context context, int stringId, int imageId) {
        Resources resources = context.getResources();
        String content = resources.getString(stringId);
        Drawable image = resources.getDrawable(imageId);
        return spanImage(content, image);
    }

    /**
     * Only the first [image] marker is replaced; a null drawable or a missing marker returns the
     * plain string. The bounds are set to the drawable's intrinsic size because ImageSpan draws
     * within them. For example, in "Say [image] now" the image covers characters 4 to 11.
     */
    public static CharSequence spanImage(String content, Drawable drawable) {
        int imageIndex = content.indexOf(IMAGE_KEY);

        if (drawable == null || imageIndex < 0) {
            return content;
        }

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Spannable span = new SpannableString(content);
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        span.setSpan(imageSpan, imageIndex, imageIndex + IMAGE_KEY.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The image is placed only if both the drawable and the marker exist, but the color span
     * always covers the whole content.
     */
    public static CharSequence colorAndImageText(String content, int color, Drawable drawable) {
        Spannable span = new SpannableString(content);
        int imageIndex = content.indexOf(IMAGE_KEY);

        if (drawable != null && imageIndex >= 0) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            span.setSpan(imageSpan, imageIndex, imageIndex + IMAGE_KEY.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ForegroundColorSpan textSpan = new ForegroundColorSpan(color);
        span.setSpan(textSpan, 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static CharSequence getDefaultText(Context context) {
        return getImageText(context, AppResources.defaultTipText,
                DrawableIds.defaultTipIcon);
    }
}
