/*
 * Decodes and encodes a decoration record at tags 0 to 8, and after each decode turns its three
 * text strings into CharSequence display text, rendering a string as HTML when it contains a '<'.
 * A class-wide flag switches HTML rendering off for all later calls once Html.fromHtml throws, and
 * from then on the raw strings are used directly.
 */
package com.tencent.qqlive.modules.jce;

import android.text.Html;
import android.text.TextUtils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Decor extends JceStruct
{

    public Decor()
    {
        type = 0;
        position = 0;
        bgColor = "";
        prime = "";
        minor = "";
        imageUrl = "";
        style = 0;
        flag = 0;
        third = "";
    }

    public byte type;
    public byte position;
    public String bgColor;
    public String prime;
    public String minor;
    public String imageUrl;
    public byte style;
    public int flag;
    public String third;

    // Cleared once Html parsing fails; afterwards the raw strings are used as-is
    private static boolean htmlSupported = true;

    /**
     * Returns srcStr unchanged unless it holds a '<', in which case Html.fromHtml renders it. For
     * example, "<b>New</b>" becomes a styled "New", while "New" comes back as is. On any
     * Throwable, the unrendered string is returned.
     */
    private static CharSequence toDisplayText(String srcStr)
    {
        CharSequence displayText = srcStr;
        try {
            if (containsHtml(srcStr)) {
                displayText = Html.fromHtml(srcStr);
            }
        } catch (Throwable ex) {
            htmlSupported = false;
        }

        return displayText;
    }

    /**
     * Fills primeText, minorText and thirdText from prime, minor and third, so call it again after
     * changing those strings. The flag is checked once per call, so a failure on prime still lets
     * minor and third try rendering within the same call.
     */
    public void buildDisplayText()
    {
        if (htmlSupported) {
            primeText = toDisplayText(prime);
            minorText = toDisplayText(minor);
            thirdText = toDisplayText(third);
        } else {
            primeText = prime;
            minorText = minor;
            thirdText = third;
        }
    }

    /**
     * Derived by buildDisplayText and not serialized by writeTo.
     */
    public CharSequence primeText;
    public CharSequence minorText;
    public CharSequence thirdText;

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        type = jceinputstream.read(type, 0, true);
        position = jceinputstream.read(position, 1, true);
        bgColor = jceinputstream.readString(2, false);
        prime = jceinputstream.readString(3, false);
        minor = jceinputstream.readString(4, false);
        imageUrl = jceinputstream.readString(5, false);
        style = jceinputstream.read(style, 6, false);
        flag = jceinputstream.read(flag, 7, false);
        third = jceinputstream.readString(8, false);

        // Runs after all reads so that the display text reflects the freshly decoded strings.
        buildDisplayText();
    }

    @Override
    public String toString() {
        // Leaves out style and flag, and appends hashCode to tell instances apart.
        return "type = " + type
                + ", position = " + position
                + ", bgColor = " + bgColor
                + ", prime = " + prime
                + ", minor = " + minor
                + ", third = " + third
                + ", imageUrl = " + imageUrl
                + ", code = " + hashCode();
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(type, 0);
        jceoutputstream.write(position, 1);
        if (bgColor != null) {
            jceoutputstream.write(bgColor, 2);
        }
        if (prime != null) {
            jceoutputstream.write(prime, 3);
        }
        if (minor != null) {
            jceoutputstream.write(minor, 4);
        }
        if (imageUrl != null) {
            jceoutputstream.write(imageUrl, 5);
        }
        jceoutputstream.write(style, 6);
        jceoutputstream.write(flag, 7);
        if (third != null) {
            jceoutputstream.write(third, 8);
        }
    }

    /**
     * Returns false for null or empty strings, which TextUtils.isEmpty covers, so toDisplayText
     * never calls contains on null.
     */
    private static boolean containsHtml(String content) {
        return !TextUtils.isEmpty(content) && content.contains("<");
    }
}
