/*
 * Response struct for a video list, with a required error code at tag 0 followed by an optional
 * message, paging and VideoData list at tags 1 to 3.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class DetailVideoListResponse extends JceStruct
{

    /**
     * Static type samples shared by all instances, where the single VideoData in videoTemplate
     * only tells the stream what each list element is.
     */
    static Paging pagingTemplate = new Paging();
    static ArrayList<VideoData> videoTemplate = new ArrayList<VideoData>();

    public DetailVideoListResponse()
    {
        errorCode = 0;
        errorMsg = "";
        paging = null;
        videos = null;
    }

    public int errorCode;
    public String errorMsg;
    public Paging paging;
    public ArrayList<VideoData> videos;

    static
    {
        VideoData v = new VideoData();
        videoTemplate.add(v);
    }

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        errorCode = jceinputstream.read(errorCode, 0, true);
        errorMsg = jceinputstream.readString(1, false);
        paging = jceinputstream.read(pagingTemplate, 2, false);
        // paging and videos start as null in the constructor and tags 2 and 3 are optional, so
        // check them before use.
        videos = jceinputstream.read(videoTemplate, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(errorCode, 0);
        if (errorMsg != null) {
            jceoutputstream.write(errorMsg, 1);
        }
        if (paging != null) {
            jceoutputstream.write(paging, 2);
        }
        if (videos != null) {
            jceoutputstream.write(videos, 3);
        }
    }
}
