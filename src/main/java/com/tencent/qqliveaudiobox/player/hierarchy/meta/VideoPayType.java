package com.tencent.qqliveaudiobox.player.hierarchy.meta;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pay state of a video as the backend sends it (8 is free for all). One instance per code,
 * so instances compare with ==.
 */
public final class VideoPayType {
    private static final Map<Integer, VideoPayType> TYPES = new ConcurrentHashMap<>();

    public static final VideoPayType Unknown = fromCode(-1);
    public static final VideoPayType PayType_FreeForAll = fromCode(8);

    private final int code;

    private VideoPayType(int code) {
        this.code = code;
    }

    public static VideoPayType fromCode(int code) {
        return TYPES.computeIfAbsent(code, VideoPayType::new);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "VideoPayType(" + code + ")";
    }
}
