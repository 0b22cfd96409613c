/*
 * Copies the fields of a player SDK network video info object into plain fields, and only the
 * link, play-list string, play-list type, title and vid are exposed through getters. A null source
 * still gives a usable object, with empty title and vid.
 */
package com.tencent.qqliveaudiobox.player.wrapper;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;

public class NetVideoInfoWrapper {

    // 视频时长
    private int duration;

    // 视频文件的大小(字节)
    private long fileSize;

    // 是否需要付费标识
    private int payCh;

    // 状态码
    private int state;

    private String pLString;

    private String lnk;

    // 播放列表请求类型
    private int pLType;

    // 视频的标题
    private String title;

    // 视频的vid
    private String vid;

    private int exemType;

    /**
     * With a null source, title and vid become empty strings so getVid, getTitle and toString
     * return no null for them; state is set to 0 explicitly, and every other field keeps its Java
     * default of 0 or null, so getLnk and getPLString return null.
     */
    public NetVideoInfoWrapper(KTPlayerNetVideoInfo netVideoInfo) {
        if (netVideoInfo != null) {
            title = netVideoInfo.getTitle();
            vid = netVideoInfo.getVid();
            exemType = netVideoInfo.getExem();
            // The SDK duration is narrowed with an int cast, so a value above Integer.MAX_VALUE
            // would wrap to a wrong number.
            duration = (int) netVideoInfo.getDuration();
            fileSize = netVideoInfo.getFileSize();
            payCh = netVideoInfo.getPayCh();
            state = netVideoInfo.getSt();
            pLString = netVideoInfo.getPLString();
            lnk = netVideoInfo.getLnk();
            pLType = netVideoInfo.getPLType();
        } else {
            //初始化 属性
            title = "";
            vid = "";
            state = 0;
        }
    }

    public String getLnk() {
        return lnk;
    }

    public String getPLString() {
        return pLString;
    }

    public int getPLType() {
        return pLType;
    }

    public String getTitle() {
        return title;
    }

    public String getVid() {
        return vid;
    }

    @Override
    public String toString() {
        return "CoreNetVideoInfoWrapper : vid=" + getVid() + ", title=" + getTitle();
    }
}
