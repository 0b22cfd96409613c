package com.tencent.qqlive.tvkplayer.vinfo.common;

/**
 * 台标: one logo image of a video and where it sits. x is the margin from the picture's right edge
 * and y from its top, and both sizes are in pixels of the picture the logo set is made for.
 */
public class TVKLogoInfo {
    private final String id;
    private final String url;
    private final String md5;
    private final String fileName;
    private final int version;
    private final float x;
    private final float y;
    private final float width;
    private final float height;
    private final int alpha;

    public TVKLogoInfo(String id, String url, String md5, String fileName, int version, float x, float y,
                       float width, float height, int alpha) {
        this.id = id;
        this.url = url;
        this.md5 = md5;
        this.fileName = fileName;
        this.version = version;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.alpha = alpha;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getFileName() {
        return fileName;
    }

    public int getVersion() {
        return version;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** Opacity from 0 (clear) to 100. */
    public int getAlpha() {
        return alpha;
    }

    @Override
    public String toString() {
        return "logo " + id + " " + url + " at " + x + "," + y + " " + width + "x" + height + " alpha " + alpha;
    }
}
