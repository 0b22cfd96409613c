/*
 * Holds one parsed video-info answer as a mutable object. Scalar values are stored through
 * setters. The three lists are final and grow only through the lists their getters return. The
 * clip count getFc and the file size getFs are not stored on their own: they are read from the
 * clip list and the selected file size. The nested classes carry per-clip and per-watermark data,
 * and each of them exposes only getters.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import java.util.ArrayList;
import java.util.List;

/**
 * The video-info server's answer as a download reads it: the selected file, its key and URLs, its
 * clips and watermark logos, and the answer's raw text.
 */
public class TVKCGIVideoInfo {
    /**
     * String fields start as empty strings, so their getters return "" rather than null until a
     * setter runs; a setter given null stores null.
     */
    private String vid = "";
    private String keyid = "";
    private String selectedFormat = "";
    private int selectedFormatID;
    private long selectedFilesize;
    private double td;
    /**
     * br, enc, ct, tm, fp2p, tstid and base have getters and no setters in this class, so here
     * they keep their initial 0 or empty value.
     */
    private int br;
    private int enc;
    private int dltype;
    private int ch;
    private long ct;
    private long tm;
    private int fp2p;
    private int tstid;
    private String base = "";
    private String lnk = "";
    private String vinfoXml = "";
    /**
     * The lists are final, and each getter returns the list itself rather than a copy, so a parser
     * fills them by adding to the returned list and every later read sees the additions.
     */
    private final ArrayList<String> urlList = new ArrayList<>();
    private final List<TVKCGIVideoMp4ClipInfo> mp4ClipInfos = new ArrayList<>();
    private final List<TVKCGIVideoWatermarkInfo> watermarkInfos = new ArrayList<>();

    /**
     * One MP4 clip: its idx, its own keyid, size, cmd5, duration and the URLs it can be fetched
     * from; its fields start at 0 or "" and have getters only.
     */
    public static class TVKCGIVideoMp4ClipInfo {
        private int idx;
        private String keyid = "";
        private long size;
        private String cmd5 = "";
        private double duration;
        private final ArrayList<String> urlList = new ArrayList<>();

        public int getIdx() {
            return idx;
        }

        public String getKeyid() {
            return keyid;
        }

        public long getSize() {
            return size;
        }

        public String getCmd5() {
            return cmd5;
        }

        public double getDuration() {
            return duration;
        }

        public ArrayList<String> getUrlList() {
            return urlList;
        }
    }

    /**
     * One watermark entry with md5, url and surl, each starting as the empty string.
     */
    public static class TVKCGIVideoWatermarkInfo {
        private String md5 = "";
        private String url = "";
        private String surl = "";

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }

        public String getSurl() {
            return surl;
        }
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getKeyid() {
        return keyid;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }

    public String getSelectedFormat() {
        return selectedFormat;
    }

    public void setSelectedFormat(String selectedFormat) {
        this.selectedFormat = selectedFormat;
    }

    public int getSelectedFormatID() {
        return selectedFormatID;
    }

    public void setSelectedFormatID(int selectedFormatID) {
        this.selectedFormatID = selectedFormatID;
    }

    public long getSelectedFilesize() {
        return selectedFilesize;
    }

    /** The selected file's size is also the answer's file size (fs). */
    public void setSelectedFilesize(long selectedFilesize) {
        this.selectedFilesize = selectedFilesize;
    }

    /**
     * fs has no field of its own: after setSelectedFilesize(2048), getFs() also returns 2048.
     */
    public long getFs() {
        return selectedFilesize;
    }

    /** Total duration in seconds. */
    public double getTd() {
        return td;
    }

    public void setTd(double td) {
        this.td = td;
    }

    public int getBr() {
        return br;
    }

    public int getEnc() {
        return enc;
    }

    /** 1 and 4: MP4 (in clips when fc > 0); 3 and 8: HLS; others: one file. */
    public int getDltype() {
        return dltype;
    }

    public void setDltype(int dltype) {
        this.dltype = dltype;
    }

    /**
     * Counted, not stored, so it always matches the list: three entries in mp4ClipInfos give 3,
     * and an empty list gives 0.
     */
    public int getFc() {
        return mp4ClipInfos.size();
    }

    public int getCh() {
        return ch;
    }

    public void setCh(int ch) {
        this.ch = ch;
    }

    public long getCt() {
        return ct;
    }

    public long getTm() {
        return tm;
    }

    public int getFp2p() {
        return fp2p;
    }

    public int getTstid() {
        return tstid;
    }

    public String getBase() {
        return base;
    }

    public String getLnk() {
        return lnk;
    }

    public void setLnk(String lnk) {
        this.lnk = lnk;
    }

    public String getVinfoXml() {
        return vinfoXml;
    }

    public void setVinfoXml(String vinfoXml) {
        this.vinfoXml = vinfoXml;
    }

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    public List<TVKCGIVideoMp4ClipInfo> getMp4ClipInfos() {
        return mp4ClipInfos;
    }

    public List<TVKCGIVideoWatermarkInfo> getWatermarkInfos() {
        return watermarkInfos;
    }
}
