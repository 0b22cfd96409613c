/*
 * Holds one page of video items along with an end flag, a video count, a result code and a page
 * context string. code and pageContext are public fields, and pageContext also has accessors. code
 * has no accessor, so it is read and written directly.
 */
package com.tencent.qqlivetv.dataparse.bean.datailpage;

import com.tencent.qqlivetv.dataparse.bean.VideoData;

import java.util.ArrayList;

public class CoverVideoListBean
{
    public int code;
    private boolean isEnd;
    private ArrayList<VideoData> items;
    public String pageContext;
    private int videoNum;

    public ArrayList<VideoData> getItems()
    {
        return this.items;
    }

    public String getPageContext()
    {
        return this.pageContext;
    }

    public int getVideoNum()
    {
        return this.videoNum;
    }

    public boolean isEnd()
    {
        return this.isEnd;
    }

    public void setEnd(boolean isEnd)
    {
        this.isEnd = isEnd;
    }

    public void setItems(ArrayList<VideoData> items)
    {
        this.items = items;
    }

    public void setPageContext(String pageContext)
    {
        this.pageContext = pageContext;
    }

    public void setVideoNum(int videoNum)
    {
        this.videoNum = videoNum;
    }
}
