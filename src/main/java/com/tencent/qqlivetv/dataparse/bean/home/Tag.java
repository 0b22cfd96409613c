package com.tencent.qqlivetv.dataparse.bean.home;

import androidx.annotation.Keep;

/** A corner mark image on a poster: its url and size. */
@Keep
public class Tag {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
