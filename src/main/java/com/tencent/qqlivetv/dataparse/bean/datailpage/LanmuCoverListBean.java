/*
 * Holds a list of cid strings, a list of VideoData, a public result code and a page context
 * string. Nothing in the class links the two lists by position or checks that their sizes match.
 */
package com.tencent.qqlivetv.dataparse.bean.datailpage;

import com.tencent.qqlivetv.dataparse.bean.VideoData;

import java.util.ArrayList;

public class LanmuCoverListBean
{
    private ArrayList<String> cid;
    public int code;
    private String pageContext;
    private ArrayList<VideoData> videos;

    public ArrayList<String> getCid()
    {
        return this.cid;
    }

    public String getPageContext()
    {
        return this.pageContext;
    }

    public ArrayList<VideoData> getVideos()
    {
        return this.videos;
    }

    public void setCid(ArrayList<String> cid)
    {
        this.cid = cid;
    }

    public void setPageContext(String pageContext)
    {
        this.pageContext = pageContext;
    }

    public void setVideos(ArrayList<VideoData> videos)
    {
        this.videos = videos;
    }
}
