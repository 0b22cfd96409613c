/*
 * Plain holder for one file download's URL, local path, state, total and current sizes and error
 * code; fields are public and mutable, and the constructor only copies its arguments.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.model;

public class TVKFileDownloadRecord {
    public String url;
    public String path;
    public int state;
    public long totalFileSize;
    public int errorCode;
    public long currentFileSize;

    public TVKFileDownloadRecord(String url, String path, int state, long totalFileSize, int errorCode, long currentFileSize) {
        this.url = url;
        this.path = path;
        this.state = state;
        this.totalFileSize = totalFileSize;
        this.errorCode = errorCode;
        this.currentFileSize = currentFileSize;
    }
}
