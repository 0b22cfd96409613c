/*
 * Describes one video item as a JCE struct of sixteen fields under tags 0 to 15, including three
 * nested structs: poster, click action and play report info. writeTo emits fields in tag order and
 * skips action, title, parentId, playReportInfo and navigationKey when they are null. readFrom
 * decodes the same tags and requires only vid and poster. The static cache_ instances are passed
 * to the decoder as samples of the nested struct types at tags 1, 4 and 9.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoData extends JceStruct {

    static DecorPoster        cache_poster;
    static Action             cache_action;
    static VideoPlayReportInfo cache_playReportInfo;

    static {
         cache_poster = new DecorPoster();
         cache_action = new Action();
         cache_playReportInfo = new VideoPlayReportInfo();
    }

    public String vid          = "";     //vid
    public DecorPoster        poster  = null;   //专辑封面海报
    public int    skipStart     = 0;      //起始时间(秒)
    public int    skipEnd      = 0;      //结束时间(秒)
    public Action             action       = null;   //播放点击行为,默认播放
    public String title        = "";     //视频标题
    public long   videoType   = 0;      //视频类型
    public String parentId     = "";     //父Id
    public float  streamRatio  = 0;      //视频规格
    public VideoPlayReportInfo playReportInfo = null; //视频播放上报信息
    public int    episodeNum    = 0;      //视频分集num
    public String navigationKey = "";     //栏目关键字
    public int	isFullVideo    = 0;	//是否整片, 0:是，1:否
    /**
     * Defaults to 1, unlike the other flags; because readFrom passes the current value as the
     * default, a stream without tag 13 leaves a fresh object at 1.
     */
    public int	shouldStoreHistory    = 1;	//是否存历史, 0:否，1:是

    public int payStatus = 0;   //付费状态 0:免费 1:付费 2:仅vip会员可看
    /**
     * Bit flags are tested by masking: for a value of 5 (binary 101), 5 & 1 equals 1, so bit 0 is
     * set.
     */
    public int videoShowFlags = 0; // vide展示标签 (1<<0) ==1 url有访问频率限制， 其他待添加

    public VideoData() {
    }

    public VideoData(String vid, DecorPoster poster, int skipStart, int skipEnd, Action action, String title,
                     long videoType, String parentId, float streamRatio, VideoPlayReportInfo playReportInfo,
                     int episodeNum, String navigationKey, int isFullVideo, int shouldStoreHistory, int payStatus, int videoShowFlags) {
        this.vid = vid;
        this.poster = poster;
        this.skipStart = skipStart;
        this.skipEnd = skipEnd;
        this.action = action;
        this.title = title;
        this.videoType = videoType;
        this.parentId = parentId;
        this.streamRatio = streamRatio;
        this.playReportInfo = playReportInfo;
        this.episodeNum = episodeNum;
        this.navigationKey = navigationKey;
        this.isFullVideo = isFullVideo;
        this.shouldStoreHistory = shouldStoreHistory;
        this.payStatus = payStatus;
        this.videoShowFlags = videoShowFlags;
    }


    /**
     * Write to a stream
     */
    public void writeTo(JceOutputStream _os) {
        // Tags here must stay in step with readFrom; changing a field's tag or type breaks
        // decoding of data already encoded with the old layout.
        _os.write(vid, 0);
        _os.write(poster, 1);
        _os.write(skipStart, 2);
        _os.write(skipEnd, 3);
        if (action != null) {
            _os.write(action, 4);
        }

        if (title != null) {
            _os.write(title, 5);
        }

        _os.write(videoType, 6);

        if (parentId != null) {
            _os.write(parentId, 7);
        }

        _os.write(streamRatio, 8);

        if (playReportInfo != null) {
            _os.write(playReportInfo, 9);
        }
        _os.write(episodeNum, 10);
        if (navigationKey != null) {
            _os.write(navigationKey, 11);
        }
        _os.write( isFullVideo, 12);
        _os.write( shouldStoreHistory, 13);
        _os.write( payStatus, 14);
        _os.write( videoShowFlags, 15);
    }


    /**
     * Read from a stream
     */
    public void readFrom(JceInputStream _is) {
        this.vid = _is.readString(0, true);
        this.poster = (DecorPoster) _is.read(cache_poster, 1, true);
        // From tag 2 on, every field is optional. When a tag is missing, the field's current
        // value, passed as the default, is kept, so an absent skipStart or skipEnd stays 0 on a
        // new object.
        this.skipStart = _is.read(skipStart, 2, false);
        this.skipEnd = _is.read(skipEnd, 3, false);
        this.action = (Action) _is.read(cache_action, 4, false);
        this.title = _is.readString(5, false);
        this.videoType = _is.read(videoType, 6, false);
        this.parentId = _is.readString(7, false);
        this.streamRatio = _is.read(streamRatio, 8, false);
        this.playReportInfo = (VideoPlayReportInfo) _is.read(cache_playReportInfo, 9, false);
        this.episodeNum = _is.read(episodeNum, 10, false);
        this.navigationKey = _is.readString(11, false);
        this.isFullVideo = _is.read( isFullVideo, 12, false);
        this.shouldStoreHistory = _is.read( shouldStoreHistory, 13, false);
        this.payStatus = _is.read( payStatus, 14, false);
        this.videoShowFlags = _is.read( videoShowFlags, 15, false);
    }
}
