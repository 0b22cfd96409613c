package com.tencent.qqliveaudiobox.voice;

/**
 * One entry of a voice request's search_data_list: the id found and its type (2 is an album).
 */
public class SearchItem {
    private final String id;
    private final int type;

    public SearchItem(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
