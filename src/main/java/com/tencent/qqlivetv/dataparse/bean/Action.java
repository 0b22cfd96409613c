/*
 * Holds a navigation command, and its static parseAction overloads turn an album, a video or a
 * home item into a txvideo VideoDetailActivity deep link stored as the url. Titles pass through
 * Uri.encode while ids and picture urls are appended as they are, and every link ends with
 * isAutoPlay=1.
 */
package com.tencent.qqlivetv.dataparse.bean;

import android.net.Uri;

import com.tencent.qqlivetv.dataparse.bean.home.Album;
import com.tencent.qqlivetv.dataparse.bean.home.Items;
import com.tencent.qqlivetv.dataparse.bean.home.Video;

//  操作指令
public class Action {
    public static final int ACTION_ID = 1;
    public static final int ACTION_URI = 2;

    public int actionId;
    public String actionPara;
    public String intentUri;
    public int actionType;
    public int intentUriType;

    /**
     * Set only by the url constructor or setUrl; getUrl returns null for an Action built with the
     * no-argument constructor.
     */
    private String mUrl;

    public Action() {
    }

    public String getUrl() {
        return mUrl;
    }


    public void setUrl(String url) {
        mUrl = url;
    }

    public Action(String url) {
        this.mUrl = url;
    }

    public static Action parseAction(Album mAlbum) {
        StringBuilder mActionUrl = new StringBuilder();
        mActionUrl.append("txvideo://v.qq.com/VideoDetailActivity?")
                .append("cid=")
                .append(mAlbum.getCid())
                .append("&coverTitle=")
                .append(Uri.encode(mAlbum.getTitle()))
                .append("&isAutoPlay=1");
        return new Action(mActionUrl.toString());
    }

    public static Action parseAction(Video mVideo) {
        StringBuilder mActionUrl = new StringBuilder();
        mActionUrl.append("txvideo://v.qq.com/VideoDetailActivity?")
                .append("vid=")
                .append(mVideo.getVid())
                .append("&videoTitle=")
                .append(Uri.encode(mVideo.getTitle()))
                .append("&isAutoPlay=1");
        return new Action(mActionUrl.toString());
    }

    public static Action parseAction(Items mItems) {
        StringBuilder mActionUrl = new StringBuilder();
        mActionUrl.append("txvideo://v.qq.com/VideoDetailActivity?");

        // Only a ctype of exactly album takes this branch; any other value, null included, is
        // treated as a video, so getVideo must then be non-null.
        if ("album".equals(mItems.getCtype())) {
            mActionUrl.append("cid=")
                    .append(mItems.getAlbum().getCid())
                    .append("&coverTitle=")
                    .append(Uri.encode(mItems.getAlbum().getTitle()))
                    .append("&coverUrl=")
                    .append(mItems.getAlbum().getPicNotEmpty());
        } else {
            mActionUrl.append("vid=")
                    .append(mItems.getVideo().getVid())
                    .append("&videoTitle=")
                    .append(Uri.encode(mItems.getVideo().getTitle()))
                    .append("&coverUrl=")
                    .append(mItems.getVideo().getPicNotEmpty());

        }
        // Appended after either branch so both forms end the same way.
        mActionUrl.append("&isAutoPlay=1");
        return new Action(mActionUrl.toString());
    }
}
