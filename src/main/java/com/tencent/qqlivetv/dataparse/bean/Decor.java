/*
 * Plain holder for one poster overlay: text, mark image, size, colors and byte-sized type and
 * position codes, defaulting to zero or empty.
 */
package com.tencent.qqlivetv.dataparse.bean;

public final class Decor {
    public byte type = 0;

    public byte position = 0;

    public String primeText = "";

    public String minorText = "";

    public String markImageUrl = "";

    public byte optType = 0;

    public int uiType = 0;

    public int width = 0;

    public int height = 0;

    public int primeTextColor;

    public int primeTextAlpha;
}
