/*
 * Groups the three possible splash presentations (picture, video and rich-media info) into one JCE
 * struct on tags 0, 1 and 2; any of them may be null and is then left out of the output.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SplashUIInfo extends JceStruct {
    /**
     * Prototypes for decoding; readFrom passes them so the stream knows which struct class to
     * build for each tag, and they are shared by all instances.
     */
    static SplashAdPictureInfo cache_pictureInfo = new SplashAdPictureInfo();
    static SplashAdVideoInfo cache_videoInfo = new SplashAdVideoInfo();
    static SplashAdMraidRichMediaInfo cache_richmediaInfo = new SplashAdMraidRichMediaInfo();
    public SplashAdPictureInfo pictureInfo = null;
    public SplashAdVideoInfo videoInfo = null;
    public SplashAdMraidRichMediaInfo richmediaInfo = null;

    public SplashUIInfo() {
    }

    public SplashUIInfo(SplashAdPictureInfo pictureInfo, SplashAdVideoInfo videoInfo, SplashAdMraidRichMediaInfo richmediaInfo) {
        this.pictureInfo = pictureInfo;
        this.videoInfo = videoInfo;
        this.richmediaInfo = richmediaInfo;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        // With no primitive fields, an instance with all three null writes nothing at all.
        if (this.pictureInfo != null) {
            jceOutputStream.write(this.pictureInfo, 0);
        }
        if (this.videoInfo != null) {
            jceOutputStream.write(this.videoInfo, 1);
        }
        if (this.richmediaInfo != null) {
            jceOutputStream.write(this.richmediaInfo, 2);
        }
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.pictureInfo = jceInputStream.read(cache_pictureInfo, 0, false);
        this.videoInfo = jceInputStream.read(cache_videoInfo, 1, false);
        this.richmediaInfo = jceInputStream.read(cache_richmediaInfo, 2, false);
    }
}
