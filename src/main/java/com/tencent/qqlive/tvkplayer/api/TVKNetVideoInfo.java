/*
 * Plain data holder filled field by field through setters and read back through getters, with no
 * logic between them. Scalars and strings are replaced whole; the five lists and the host map are
 * created once, final, and handed out as the same instances, so whoever fills a response adds to
 * them in place and every reader sees those additions. The current definition, frame rate, audio
 * track and subtitle are separate references that nothing here ties to the list entries. DefnInfo,
 * AudioTrackInfo, FpsInfo and SubTitle are static nested entry types built the same way.
 */
package com.tencent.qqlive.tvkplayer.api;

import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频信息: what the video-info request answered for a vid (title, duration, definitions, audio
 * tracks, frame rates, pay state, preview sprites, download hosts).
 */
public class TVKNetVideoInfo {
    /**
     * Created with the object and final, so these getters never return null and always hand out
     * the same list or map instance that all callers share.
     */
    private final ArrayList<DefnInfo> definitionList = new ArrayList<>();
    private final ArrayList<FpsInfo> fpsInfoList = new ArrayList<>();
    private final ArrayList<AudioTrackInfo> audioTrackList = new ArrayList<>();
    /**
     * Keyed by Integer; as a HashMap it accepts one null key and null values, and putting a key
     * already present replaces its host string.
     */
    private final HashMap<Integer, String> videoDownloadHostMap = new HashMap<>();
    /**
     * Strings start as "", so a fresh object returns "" rather than null from getVid, getTitle and
     * the like; the setters store any argument, so setTitle(null) makes getTitle return null.
     */
    private String vid = "";
    private String title = "";
    /**
     * Stays 0 until setDuration; nothing in this class fixes its unit.
     */
    private long duration;
    /**
     * Null until setCGIVideoInfo, like the four cur* selections; only the lists and the map are
     * built eagerly.
     */
    private TVKCGIVideoInfo cgiVideoInfo;
    private final ArrayList<SubTitle> subTitleList = new ArrayList<>();
    /**
     * A subtitle reference of its own, not an index into subTitleList; setCurSubtitle accepts an
     * entry that is in no list.
     */
    private SubTitle curSubtitle;
    private final ArrayList<TVKLogoInfo> logoList = new ArrayList<>();
    /**
     * The response-level size; DefnInfo keeps its own fileSize, and setting one leaves the other
     * untouched.
     */
    private long fileSize;
    /**
     * Numeric fields from here on default to 0, so a getter returning 0 cannot tell an unset field
     * from one set to 0.
     */
    private int st;
    private int payCh;
    private int isPay;
    private int needPay;
    private int exem;
    /**
     * The three pre-play longs are set independently; no setter checks that the start lies before
     * the end or that they agree with prePlayTime.
     */
    private long prePlayTime;
    private long prePlayStartPos;
    private long prePlayEndPos;
    private long startPos;
    private long endPos;
    private int danmuState;
    /**
     * errInfo and errtitle are separate strings, each "" until set, beside the int codes retCode,
     * iretDetailCode and subErrType.
     */
    private String errInfo = "";
    private String errtitle = "";
    private int iretDetailCode;
    private int retCode;
    private int subErrType;
    private String lnk = "";
    private int pLType;
    private String pLString = "";
    private long playBackStart;
    private long playBackTime;
    /**
     * Two independent ints; nothing here derives restPrePlayCount from prePlayCountPerDay or
     * lowers it.
     */
    private int prePlayCountPerDay;
    private int restPrePlayCount;
    private int queueRank;
    private String queueSessionKey = "";
    private int queueStatus;
    private int queueVipJump;
    private long svrTick;
    private int swhdcp;
    private String wanIP = "";
    /**
     * The only boolean field of the outer class, default false, read through isHevc rather than a
     * get accessor.
     */
    private boolean hevc;
    private int mediaVideoState;
    /**
     * Held as references, not indexes: setCurDefinition(d) does not need d in definitionList, and
     * removing d from that list later leaves getCurDefinition() returning d. The same holds for
     * the frame rate and audio track.
     */
    private DefnInfo curDefinition;
    private FpsInfo curFpsInfo;
    private AudioTrackInfo curAudioTrack;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getPayCh() {
        return payCh;
    }

    public void setPayCh(int payCh) {
        this.payCh = payCh;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getNeedPay() {
        return needPay;
    }

    public void setNeedPay(int needPay) {
        this.needPay = needPay;
    }

    public int getExem() {
        return exem;
    }

    public void setExem(int exem) {
        this.exem = exem;
    }

    public long getPrePlayTime() {
        return prePlayTime;
    }

    public void setPrePlayTime(long prePlayTime) {
        this.prePlayTime = prePlayTime;
    }

    public long getPrePlayStartPos() {
        return prePlayStartPos;
    }

    public void setPrePlayStartPos(long prePlayStartPos) {
        this.prePlayStartPos = prePlayStartPos;
    }

    public long getPrePlayEndPos() {
        return prePlayEndPos;
    }

    public void setPrePlayEndPos(long prePlayEndPos) {
        this.prePlayEndPos = prePlayEndPos;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public int getDanmuState() {
        return danmuState;
    }

    public void setDanmuState(int danmuState) {
        this.danmuState = danmuState;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public String getErrtitle() {
        return errtitle;
    }

    public void setErrtitle(String errtitle) {
        this.errtitle = errtitle;
    }

    public int getIretDetailCode() {
        return iretDetailCode;
    }

    public void setIretDetailCode(int iretDetailCode) {
        this.iretDetailCode = iretDetailCode;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getSubErrType() {
        return subErrType;
    }

    public void setSubErrType(int subErrType) {
        this.subErrType = subErrType;
    }

    public String getLnk() {
        return lnk;
    }

    public void setLnk(String lnk) {
        this.lnk = lnk;
    }

    public int getPLType() {
        return pLType;
    }

    public void setPLType(int pLType) {
        this.pLType = pLType;
    }

    public String getPLString() {
        return pLString;
    }

    public void setPLString(String pLString) {
        this.pLString = pLString;
    }

    public long getPlayBackStart() {
        return playBackStart;
    }

    public void setPlayBackStart(long playBackStart) {
        this.playBackStart = playBackStart;
    }

    public long getPlayBackTime() {
        return playBackTime;
    }

    public void setPlayBackTime(long playBackTime) {
        this.playBackTime = playBackTime;
    }

    public int getPrePlayCountPerDay() {
        return prePlayCountPerDay;
    }

    public void setPrePlayCountPerDay(int prePlayCountPerDay) {
        this.prePlayCountPerDay = prePlayCountPerDay;
    }

    public int getRestPrePlayCount() {
        return restPrePlayCount;
    }

    public void setRestPrePlayCount(int restPrePlayCount) {
        this.restPrePlayCount = restPrePlayCount;
    }

    public int getQueueRank() {
        return queueRank;
    }

    public void setQueueRank(int queueRank) {
        this.queueRank = queueRank;
    }

    public String getQueueSessionKey() {
        return queueSessionKey;
    }

    public void setQueueSessionKey(String queueSessionKey) {
        this.queueSessionKey = queueSessionKey;
    }

    public int getQueueStatus() {
        return queueStatus;
    }

    public void setQueueStatus(int queueStatus) {
        this.queueStatus = queueStatus;
    }

    public int getQueueVipJump() {
        return queueVipJump;
    }

    public void setQueueVipJump(int queueVipJump) {
        this.queueVipJump = queueVipJump;
    }

    public long getSvrTick() {
        return svrTick;
    }

    public void setSvrTick(long svrTick) {
        this.svrTick = svrTick;
    }

    public int getSwhdcp() {
        return swhdcp;
    }

    public void setSwhdcp(int swhdcp) {
        this.swhdcp = swhdcp;
    }

    public String getWanIP() {
        return wanIP;
    }

    public void setWanIP(String wanIP) {
        this.wanIP = wanIP;
    }

    public boolean isHevc() {
        return hevc;
    }

    public void setHevc(boolean hevc) {
        this.hevc = hevc;
    }

    public int getMediaVideoState() {
        return mediaVideoState;
    }

    public void setMediaVideoState(int mediaVideoState) {
        this.mediaVideoState = mediaVideoState;
    }

    /**
     * Null on a fresh object, so callers must check before use.
     */
    public DefnInfo getCurDefinition() {
        return curDefinition;
    }

    /**
     * Stores the argument as is; passing null returns the selection to its fresh state.
     */
    public void setCurDefinition(DefnInfo curDefinition) {
        this.curDefinition = curDefinition;
    }

    public FpsInfo getCurFpsInfo() {
        return curFpsInfo;
    }

    public void setCurFpsInfo(FpsInfo curFpsInfo) {
        this.curFpsInfo = curFpsInfo;
    }

    public AudioTrackInfo getCurAudioTrack() {
        return curAudioTrack;
    }

    public void setCurAudioTrack(AudioTrackInfo curAudioTrack) {
        this.curAudioTrack = curAudioTrack;
    }

    /**
     * Returns the field itself, not a copy: getDefinitionList().add(d) grows this object's list,
     * and the next getDefinitionList() already contains d.
     */
    public ArrayList<DefnInfo> getDefinitionList() {
        return definitionList;
    }

    /**
     * The same live-list rule as getDefinitionList applies to the frame-rate and audio-track
     * lists.
     */
    public ArrayList<FpsInfo> getFpsInfoList() {
        return fpsInfoList;
    }

    public ArrayList<AudioTrackInfo> getAudioTrackList() {
        return audioTrackList;
    }

    /**
     * The live map; there is no setter, so hosts are added only through put on what this returns.
     */
    public HashMap<Integer, String> getVideoDownloadHostMap() {
        return videoDownloadHostMap;
    }

    /**
     * Entry type of definitionList; being static it needs no outer instance, and one entry may sit
     * in several objects' lists at once.
     */
    public static class DefnInfo {
        private String defn = "";
        private String defnName = "";
        private int vip;
        private int defnId;
        private long fileSize;
        private String fnName = "";
        private String defnRate = "";
        private int videoCodec;
        private int audioCodec;
        private int drm;
        private int hdr10EnHance;
        private int superResolution;
        /**
         * An int of its own; nothing links it to the FpsInfo entries of the outer fpsInfoList.
         */
        private int vfps;
        /**
         * Final with no setter, so tracks are added through getLiveAudioTracks; this list belongs
         * to the entry and is separate from the outer audioTrackList.
         */
        private final ArrayList<String> liveAudioTracks = new ArrayList<>();

        public ArrayList<String> getLiveAudioTracks() {
            return liveAudioTracks;
        }

        public String getDefn() {
            return defn;
        }

        public void setDefn(String defn) {
            this.defn = defn;
        }

        public String getDefnName() {
            return defnName;
        }

        public void setDefnName(String defnName) {
            this.defnName = defnName;
        }

        /**
         * Returns the int field despite the is prefix, so it is compared as a number; a fresh
         * entry returns 0.
         */
        public int isVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getDefnId() {
            return defnId;
        }

        public void setDefnId(int defnId) {
            this.defnId = defnId;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getFnName() {
            return fnName;
        }

        public void setFnName(String fnName) {
            this.fnName = fnName;
        }

        public String getDefnRate() {
            return defnRate;
        }

        public void setDefnRate(String defnRate) {
            this.defnRate = defnRate;
        }

        public int getVideoCodec() {
            return videoCodec;
        }

        public void setVideoCodec(int videoCodec) {
            this.videoCodec = videoCodec;
        }

        public int getAudioCodec() {
            return audioCodec;
        }

        public void setAudioCodec(int audioCodec) {
            this.audioCodec = audioCodec;
        }

        public int getDrm() {
            return drm;
        }

        public void setDrm(int drm) {
            this.drm = drm;
        }

        public int getHdr10EnHance() {
            return hdr10EnHance;
        }

        public void setHdr10EnHance(int hdr10EnHance) {
            this.hdr10EnHance = hdr10EnHance;
        }

        public int getSuperResolution() {
            return superResolution;
        }

        public void setSuperResolution(int superResolution) {
            this.superResolution = superResolution;
        }

        public int getVfps() {
            return vfps;
        }

        public void setVfps(int vfps) {
            this.vfps = vfps;
        }
    }

    /**
     * Entry type of audioTrackList; its isVip also returns an int, 0 until setVip.
     */
    public static class AudioTrackInfo {
        private int audioType;
        private String audioShowName = "";
        private String audioTrack = "";
        private int vip;
        /**
         * Long defaulting to 0, set on its own with no tie to the outer prePlayTime.
         */
        private long audioPrePlayTime;

        public int getAudioType() {
            return audioType;
        }

        public void setAudioType(int audioType) {
            this.audioType = audioType;
        }

        public String getAudioShowName() {
            return audioShowName;
        }

        public void setAudioShowName(String audioShowName) {
            this.audioShowName = audioShowName;
        }

        public String getAudioTrack() {
            return audioTrack;
        }

        public void setAudioTrack(String audioTrack) {
            this.audioTrack = audioTrack;
        }

        public int isVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public long getAudioPrePlayTime() {
            return audioPrePlayTime;
        }

        public void setAudioPrePlayTime(long audioPrePlayTime) {
            this.audioPrePlayTime = audioPrePlayTime;
        }
    }

    /**
     * Entry type of fpsInfoList; def is plain text with no reference to any DefnInfo, so matching
     * it to a definition is left to callers.
     */
    public static class FpsInfo {
        private String def = "";
        private String name = "";
        /**
         * Plain int, 0 until setValue; no range is checked.
         */
        private int value;

        public String getDef() {
            return def;
        }

        public void setDef(String def) {
            this.def = def;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Returns null until setCGIVideoInfo has been called.
     */
    public TVKCGIVideoInfo getCGIVideoInfo() {
        return cgiVideoInfo;
    }

    public void setCGIVideoInfo(TVKCGIVideoInfo cgiVideoInfo) {
        this.cgiVideoInfo = cgiVideoInfo;
    }

    /** 台标: the logos shown over the picture. */
    public ArrayList<TVKLogoInfo> getLogoList() {
        // The final list itself, so logos added through it stay in this object.
        return logoList;
    }

    /**
     * Also the live list; curSubtitle is kept apart from it.
     */
    public ArrayList<SubTitle> getSubTitleList() {
        return subTitleList;
    }

    public SubTitle getCurSubtitle() {
        return curSubtitle;
    }

    public void setCurSubtitle(SubTitle curSubtitle) {
        this.curSubtitle = curSubtitle;
    }

    /** 字幕: one subtitle track of the video, its name, language and file URLs. */
    public static class SubTitle {
        /**
         * Both strings default to ""; their accessors keep the m prefix, as in getmName and
         * setmLang.
         */
        private String mName = "";
        private String mLang = "";
        private final ArrayList<String> urlList = new ArrayList<>();

        public String getmName() {
            return mName;
        }

        public void setmName(String name) {
            mName = name;
        }

        public String getmLang() {
            return mLang;
        }

        public void setmLang(String lang) {
            mLang = lang;
        }

        /**
         * No setter exists, so subtitle URLs are added only through the list this returns.
         */
        public ArrayList<String> getUrlList() {
            return urlList;
        }
    }
}
