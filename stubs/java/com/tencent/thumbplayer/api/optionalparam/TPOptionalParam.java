/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.api.optionalparam;

public class TPOptionalParam<T> {
    private final String key;
    private final T value;

    private TPOptionalParam(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public static TPOptionalParam<Long> buildLong(String key, long value) {
        return new TPOptionalParam<>(key, value);
    }

    public static TPOptionalParam<Integer> buildInt(String key, int value) {
        return new TPOptionalParam<>(key, value);
    }

    public static TPOptionalParam<Boolean> buildBoolean(String key, boolean value) {
        return new TPOptionalParam<>(key, value);
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
