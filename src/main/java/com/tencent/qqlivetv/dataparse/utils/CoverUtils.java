/*
 * Holds the string codes that identify cover types: movie, TV series, animation, documentary,
 * variety and children's content.
 */
package com.tencent.qqlivetv.dataparse.utils;

public class CoverUtils {
    public static final String COVER_TYPE_MOVIE = "1";//电影
    public static final String COVER_TYPE_SERIES = "2";//电视剧
    public static final String COVER_TYPE_ANIMATION = "3";//动漫
    public static final String COVER_TYPE_DOCUMENTARY = "9";//纪录片
    public static final String COVER_TYPE_VARIETY = "10";//综艺
    public static final String COVER_TYPE_CHILD = "106";//少儿

}
