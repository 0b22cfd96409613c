/*
 * Serializable click-report entry holding a URL, a source type, a play type and a status; toString
 * turns them into a short label for logs.
 */
package com.tencent.ads.data;

import java.io.Serializable;

public class ReportClickItem implements Serializable {
    private static final long serialVersionUID = 6687233265038780146L;
    private String url;
    /**
     * The default is 1; toString labels 1 as API, 2 as SDK and anything else as U.
     */
    private int sourceType = 1;

    /**
     * 0---------未知
     * <br/>1--------MP
     * <br/>2--------LP
     */
    private int playType;

    /** Only a click item with status 1 is pinged; the parser sets 0 for an inactive one. */
    private int status = 1;

    /**
     * This leaves url null, sourceType 1, playType 0 and status 1 until the setters run.
     */
    public ReportClickItem() {

    }

    /**
     * status keeps its default of 1 here.
     */
    public ReportClickItem(String url, int sourceType, int playType) {
        this.url = url;
        this.sourceType = sourceType;
        this.playType = playType;
    }

    /**
     * @param playType 0------未知
     *                 <br/>1---MP
     *                 <br/>2---LP
     */
    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // For example, sourceType 2, playType 1 and url "u" give "ReportClickItem[SDK-MP->u"; a
        // playType other than 1 or 2 prints NP.
        StringBuilder builder = new StringBuilder();
        builder.append("ReportClickItem");
        builder.append("[");
        if (sourceType == 1) {
            builder.append("API");
        } else if (sourceType == 2) {
            builder.append("SDK");
        } else {
            builder.append("U");
        }
        builder.append("-");
        if (playType == 1) {
            builder.append("MP");
        } else if (playType == 2) {
            builder.append("LP");
        } else {
            builder.append("NP");
        }
        builder.append("->");
        builder.append(url);
        return builder.toString();
    }

    public int getPlayType() {
        return playType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
