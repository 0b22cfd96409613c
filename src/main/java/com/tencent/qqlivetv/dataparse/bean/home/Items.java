/*
 * Wraps one home-page entry that is either an album or a video, chosen by ctype, and exposes flat
 * getters that take each field from whichever object applies. Album-only values come back as an
 * empty string or null for videos. Every getter except the plain accessors calls ctype.equals, so
 * ctype must be set before any of them runs. getEpisodesDecor builds the album's decor from the
 * album type and caches it.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.R;
import com.tencent.qqlivetv.dataparse.bean.Decor;

import java.util.List;

public class Items {
    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_VIDEO = "video";
    private String ctype;
    private Album album;
    private Video video;

    public Album getAlbum() {
        return album;
    }

    /**
     * Empty string, not null, when the entry is not an album or has no album object.
     */
    public String getArea() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            return album.getArea();
        }
        return "";
    }

    public String getCid() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            return album.getCid();
        }
        return "";
    }

    public String getCtype() {
        return ctype;
    }

    /**
     * Holds the first non-null result of getEpisodesDecor. A null result is not stored, so an
     * entry with no decor recomputes on each call.
     */
    private Decor cachedDecor;

    /**
     * Chooses by album type. "1" shows the score only when it is not exactly 0, so 8.0 gives
     * "8.0". "2" shows episodeUpdated whenever episodesInfo exists, even if that text is empty.
     * "10" always builds a publish-date decor, even when the date is null. Any other type shows a
     * non-empty episodeUpdated, and uses publishDate only when episodesInfo is absent, so an empty
     * update text with a set publishDate gives no decor. Video entries get null.
     */
    public Decor getEpisodesDecor() {
        if (cachedDecor != null) {
            return cachedDecor;
        }
        Decor epsdDecor = null;
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            EpisodesInfo episodesInfo = album.getEpisodesInfo();
            if (album.getType().equals("1")) {
                if (Double.compare(album.getOpinionScore(), 0) != 0) {
                    epsdDecor = new Decor();
                    epsdDecor.primeText = String.format("%.1f", album.getOpinionScore());
                    epsdDecor.primeTextColor = R.color.cm6;
                    epsdDecor.primeTextAlpha = 255;
                    epsdDecor.position = 3;
                    epsdDecor.type = 0;
                }
            } else if (album.getType().equals("2")) {
                if (episodesInfo != null) {
                    epsdDecor = new Decor();
                    epsdDecor.primeText = episodesInfo.getEpisodeUpdated();
                    epsdDecor.primeTextColor = R.color.text_color_2_night;
                    epsdDecor.primeTextAlpha = 153;
                    epsdDecor.position = 3;
                    epsdDecor.type = 0;
                }
            } else if (album.getType().equals("10")) {
                epsdDecor = new Decor();
                epsdDecor.primeText = album.getPublishDate();
                epsdDecor.primeTextColor = R.color.text_color_2_night;
                epsdDecor.primeTextAlpha = 153;
                epsdDecor.position = 3;
                epsdDecor.type = 0;
            } else {
                if (episodesInfo != null) {
                    if (!TextUtils.isEmpty(episodesInfo.getEpisodeUpdated())) {
                        epsdDecor = new Decor();
                        epsdDecor.primeText = episodesInfo.getEpisodeUpdated();
                        epsdDecor.primeTextColor = R.color.text_color_2_night;
                        epsdDecor.primeTextAlpha = 153;
                        epsdDecor.position = 3;
                        epsdDecor.type = 0;
                    }
                } else if (!TextUtils.isEmpty(album.getPublishDate())) {
                    epsdDecor = new Decor();
                    epsdDecor.primeText = album.getPublishDate();
                    epsdDecor.primeTextColor = R.color.text_color_2_night;
                    epsdDecor.primeTextAlpha = 153;
                    epsdDecor.position = 3;
                    epsdDecor.type = 0;
                }
            }
        }
        cachedDecor = epsdDecor;
        return epsdDecor;
    }

    /**
     * Returns the album's payEpisodes value; null for videos or when episodesInfo is missing.
     */
    public String getEpisodesUpdate() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            EpisodesInfo episodesInfo = album.getEpisodesInfo();
            if (episodesInfo != null) {
                return episodesInfo.getPayEpisodes();
            }
        }
        return null;
    }

    /**
     * Only the first subgenre is returned; a null or empty list gives an empty string.
     */
    public String getFirstSubGenre() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            List<String> subGenres = album.getSubGenre();
            if (subGenres != null && subGenres.size() > 0) {
                return subGenres.get(0);
            }
        }
        return "";
    }

    /**
     * Album entries use the album cid. Otherwise the video vid is used whenever a video object is
     * present, even when ctype is album but album is null.
     */
    public String getGroupId() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            return album.getCid();
        }
        if (video != null) {
            return video.getVid();
        }
        return null;
    }

    /**
     * Takes the materialId of the album's playingPoint, or an empty string when there is none.
     */
    public String getHighTimeVid() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            if (album.playingPoint != null) {
                return album.playingPoint.materialId;
            }
        }
        return "";
    }

    /**
     * Boxed so that non-album entries can return null; a caller that unboxes that null gets a
     * NullPointerException.
     */
    public Double getOpinionScore() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            return album.getOpinionScore();
        }
        return null;
    }

    /**
     * Both image-tag getters return null for videos and when the album has no tag object.
     */
    public Tag getOttImageTag() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            OttImgtag ottImgtag = album.getOttImgtag();
            if (ottImgtag != null) {
                return ottImgtag.getTag();
            }
        }
        return null;
    }

    /**
     * Album picture first, then video picture. Null when ctype matches neither or the matching
     * object is missing; getSubTitle and getTitle follow the same order.
     */
    public Pic getPic() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            return album.getPic();
        }
        if (ctype.equals(TYPE_VIDEO) && video != null) {
            return video.getPic();
        }
        return null;
    }

    public Tag getSquareImageTag() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            if (album.squareImgtag != null) {
                return album.squareImgtag.getTag();
            }
        }
        return null;
    }


    public List<String> getSubGenre() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            return album.getSubGenre();
        }
        return null;
    }

    public String getSubTitle() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            return album.getSubTitle();
        }
        if (ctype.equals(TYPE_VIDEO) && video != null) {
            return video.getSubTitle();
        }
        return null;
    }

    public String getTitle() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            return album.getTitle();
        }
        if (ctype.equals(TYPE_VIDEO) && video != null) {
            return video.getTitle();
        }
        return null;
    }

    /**
     * Same album-then-video order as getPic, but returns an empty string instead of null.
     */
    public String getType() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            return album.getType();
        }
        if (ctype.equals(TYPE_VIDEO) && video != null) {
            return video.getType();
        }
        return "";
    }

    /**
     * Only video entries have a vid here; albums give an empty string.
     */
    public String getVid() {
        if (ctype.equals(TYPE_VIDEO) && video != null) {
            return video.getVid();
        }
        return "";
    }

    public Video getVideo() {
        return video;
    }

    public String getYear() {
        if (ctype.equals(TYPE_ALBUM) && album != null) {
            return album.getYear();
        }
        return "";
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public String getLid() {
        return "";
    }

}
