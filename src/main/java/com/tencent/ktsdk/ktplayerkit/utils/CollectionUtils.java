/*
 * Small list helpers driven by callback interfaces. map builds a new list by converting each
 * element in order. findFirst returns the first element the Finder accepts, or null.
 */
package com.tencent.ktsdk.ktplayerkit.utils;

import java.util.ArrayList;
import java.util.List;

public final class CollectionUtils {
    public static <F, T> List<T> map(List<F> from, Converter<F, T> converter) {
        // Sized to the input list; a null list throws before anything is converted.
        List<T> to = new ArrayList<>(from.size());
        for (int i = 0; i < from.size(); i++) {
            to.add(converter.convert(from.get(i)));
        }
        return to;
    }

    public static <T> T findFirst(List<T> from, Finder<T> finder) {
        for (T item : from) {
            if (finder.test(item)) {
                return item;
            }
        }
        // null is also the result for an empty list, and for a matching element that is itself
        // null.
        return null;
    }

    public interface Converter<F, T> {
        T convert(F from);
    }

    public interface Finder<T> {
        boolean test(T item);
    }
}
