/*
 * Static helpers for null-tolerant checks on lists, collections, sparse arrays and text, and for
 * reading resources through the Application stored in AppContext. getResourcesSafe is the shared
 * path for resource reads. Off the main thread it polls until resources become available; on the
 * main thread it returns whatever it gets at once, possibly null.
 */
package com.tencent.qqlive.utils;

import android.content.res.Resources;
import android.os.Looper;
import android.util.SparseArray;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CommonUtils {
    /**
     * Fixed set of Unicode blocks keyed in an ArrayMap; only the keys matter, since every value is
     * null.
     */
    private static final androidx.collection.ArrayMap<Character.UnicodeBlock, Object> cjkBlocks = new androidx.collection.ArrayMap<>(10);
    static {
        cjkBlocks.put(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS, null);
        cjkBlocks.put(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS, null);
        cjkBlocks.put(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A, null);
        cjkBlocks.put(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B, null);
        cjkBlocks.put(Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION, null);
        cjkBlocks.put(Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS, null);
        cjkBlocks.put(Character.UnicodeBlock.GENERAL_PUNCTUATION, null);
    }

    public static String joinText(String text, String placeholder) {
        return StringUtils.defaultIfEmpty(text, placeholder);
    }

    /**
     * Two nulls count as equal and one null does not. Otherwise the sizes must match and elements
     * are compared in order with the first list's equals, so the first mismatch returns false.
     */
    public static boolean listsEqual(List<?> one, List<?> two) {
        if (null == one && null == two) {
            return true;
        }
        if (null == one || null == two) {
            return false;
        }
        if (one.size() != two.size()) {
            return false;
        }
        for (int i = 0, size = one.size(); i < size; ++i) {
            if (! one.get(i).equals(two.get(i)))
                return false;
        }
        return true;
    }


    /**
     * Returns null instead of throwing for a negative index, an index at or past the size, or a
     * null list (sizeOf gives 0). For example, index 3 on a three-element list returns null.
     */
    public static <E> E getOrNull(List<E> list, int index) {
        if (index < 0 || sizeOf(list) <= index) {
            return null;
        }
        return list.get(index);
    }

    public static int getColor(int id) {
        return getResourcesSafe().getColor(id);
    }

    /**
     * On a background thread it sleeps 5 ms between retries until getResources is non-null, with
     * no time limit, and swallows interruptions. On the main thread can_wait is false, so it never
     * sleeps there and may return null.
     */
    public static Resources getResourcesSafe(){
        Resources res = AppContext.getApplication().getResources();
        boolean can_wait = null == res && isOffMainThread();

        while (null == res && can_wait) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {

            }
            res = AppContext.getApplication().getResources();
        }
        return res;
    }

    /**
     * Any failure, such as an unknown id or null resources, yields the empty string instead of an
     * exception.
     */
    public static String getStringSafe(int id) {
        String res = "";
        try {
            Resources resources = getResourcesSafe();
            res = resources.getString(id);
        } catch (Exception ignored) {
        }
        return res;
    }

    public static boolean isEmptySparse(SparseArray<?> sparse) {
        return null == sparse || sparse.size() <= 0;
    }


    public static boolean isEmptyText(String text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean isEmptyCollection(Collection<?> collection){
        return StringUtils.isCollectionEmpty(collection);
    }

    /**
     * Compares the current thread with the main Looper's thread; true means blocking here does not
     * block the main thread.
     */
    public static boolean isOffMainThread() {
        return Thread.currentThread() != Looper.getMainLooper().getThread();
    }
    public static int sizeOf(Collection<?> list) {
        return null == list ? 0 : list.size();
    }


    private static HashSet<String> uniqueStrings = new HashSet<>();
    public final static HashMap<String, String> stringCache = new HashMap<>();
}
