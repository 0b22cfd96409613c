/*
 * Holds one album entry of a home-page item as plain fields with getters and setters. Items reads
 * it when its ctype is album, to supply titles, pictures, tags, scores and episode text.
 * squareImgtag and playingPoint are public fields with no accessors.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

import java.util.List;

public class Album {
    private String cid;
    private String title;
    /**
     * type decides which decor Items.getEpisodesDecor builds: "1" gives a score, "2" an episode
     * update, "10" a publish date, and any other value a fallback. It must be non-null whenever
     * that method runs for an album entry.
     */
    private String type;
    private Pic pic;
    private OttImgtag ottImgtag;
    public OttImgtag squareImgtag;
    private EpisodesInfo episodesInfo;
    /**
     * Stays 0.0 when unset. Exactly 0 is treated as no score by the decor builders, so such an
     * album shows no score decor.
     */
    private double opinionScore;
    private String payStatus;
    private String area;
    private String publishDate;
    private String year;
    private String subTitle;
    private List<String> subGenre;
    public PlayingPoint playingPoint;

    public String getArea() {
        return area;
    }

    public String getCid() {
        return cid;
    }

    public EpisodesInfo getEpisodesInfo() {
        return episodesInfo;
    }

    public double getOpinionScore() {
        return opinionScore;
    }

    public OttImgtag getOttImgtag() {
        return ottImgtag;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public Pic getPic() {
        return pic;
    }

    /**
     * Delegates to Pic, but returns an empty string instead of calling it when no picture is set.
     */
    public String getPicNotEmpty() {
        return pic != null ? pic.getPicNotEmpty() : "";
    }

    public String getPublishDate() {
        return publishDate;
    }

    public List<String> getSubGenre() {
        return subGenre;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getYear() {
        return year;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setEpisodesInfo(EpisodesInfo episodesInfo) {
        this.episodesInfo = episodesInfo;
    }

    public void setOpinionScore(double opinionScore) {
        this.opinionScore = opinionScore;
    }

    public void setOttImgtag(OttImgtag ottImgtag) {
        this.ottImgtag = ottImgtag;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPic(Pic pic) {
        this.pic = pic;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setSubGenre(List<String> subGenre) {
        this.subGenre = subGenre;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
