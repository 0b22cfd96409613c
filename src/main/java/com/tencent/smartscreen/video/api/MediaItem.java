/*
 * Plain holder for a media entry's id, URL, cover and title.
 */
package com.tencent.smartscreen.video.api;

/**
 * 媒体对象
 */
public class MediaItem {
    public String id;
    public String url;
    public String cover;
    public String title;
}
