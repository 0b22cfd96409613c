/*
 * Emulates an enum of five view types, each pairing a fixed array index with a wire value and a
 * name. The private constructor registers each constant in __values, and the two convert methods
 * scan that array to map a value or a name back to its constant.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import java.io.Serializable;

public final class AudioBoxEONAViewType implements Serializable {


    /**
     * Declared before the constants so the array exists when they are constructed. Its length must
     * equal the number of constants: a sixth at index 5 would throw during class initialization,
     * and an unfilled slot would make convert dereference null.
     */
    private static AudioBoxEONAViewType[] __values = new AudioBoxEONAViewType[5];
    public static final int _EnumONASinglePosterItem = 2048;

    public static final AudioBoxEONAViewType EnumONASinglePosterItem = new AudioBoxEONAViewType(0, 2048, "EnumONASinglePosterItem");
    public static final int _EnumONADetailsVideoSquareList = 11;

    public static final AudioBoxEONAViewType EnumONADetailsVideoSquareList = new AudioBoxEONAViewType(1, 11, "EnumONADetailsVideoSquareList");
    public static final int _EnumONARichTitleItem = 12;

    public static final AudioBoxEONAViewType EnumONARichTitleItem = new AudioBoxEONAViewType(2, 12, "EnumONARichTitleItem");
    public static final int _EnumONADetailsCoverList = 13;

    public static final AudioBoxEONAViewType EnumONADetailsCoverList = new AudioBoxEONAViewType(3, 13, "EnumONADetailsCoverList");
    public static final int _EnumONADetailsVideoLeftPicList = 14;

    public static final AudioBoxEONAViewType EnumONADetailsVideoLeftPicList = new AudioBoxEONAViewType(4, 14, "EnumONADetailsVideoLeftPicList");
    private String __T = new String();
    private int __value;

    private AudioBoxEONAViewType(int index, int value, String name) {
        __T = name;
        __value = value;
        __values[index]=this;
    }

    /**
     * Matches on wire value, not on index, so convert(2048) yields EnumONASinglePosterItem at
     * index 0, and an unknown value returns null.
     */
    public static AudioBoxEONAViewType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value()==value) {
                return __values[i];
            }
        }
        return null;
    }

    public static AudioBoxEONAViewType convert(String value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(value)) {
                return __values[i];
            }
        }
        return null;
    }

    public int value() {
        return this.__value;
    }

    @Override
    public String toString() {
        return this.__T;
    }
}
