/*
 * Holds package-visible result fields; isSuccess treats a status of exactly 1 as success.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.data;

public final class LoadResult {
    int type;
    String title;
    String subtitle;

    String url;
    String imageUrl;

    String message;
    int status;
    int code;

    int total;
    int count;

    public boolean isSuccess() {
        return status == 1;
    }
}
