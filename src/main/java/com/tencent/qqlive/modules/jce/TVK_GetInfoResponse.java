/*
 * Decodes and encodes a video info reply. It holds an optional message, a required TVK_BaseInfo,
 * an optional TVK_VIDNode, and five optional lists of format, URL, watermark, picture and software
 * nodes at tags 3 to 7. Each nested type is read through one of the static samples. writeTo leaves
 * out every optional part that is null but always writes baseInfo.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TVK_GetInfoResponse extends JceStruct {
    static TVK_BaseInfo defaultBaseInfo = new TVK_BaseInfo();
    static TVK_VIDNode defaultVidNode = new TVK_VIDNode();
    /**
     * Each sample list holds one element, because erasure leaves an empty list with no runtime
     * element type for the reader to use.
     */
    static ArrayList<TVK_FormatNode> defaultFormats = new ArrayList<>();
    static ArrayList<TVK_URLNode> defaultUrls = new ArrayList<>();
    static ArrayList<TVK_WatermarkNode> defaultWatermarks = new ArrayList<>();
    static ArrayList<TVK_PictureNode> defaultPictures = new ArrayList<>();
    static ArrayList<TVK_SoftNode> defaultSofts = new ArrayList<>();

    static {
        TVK_FormatNode formatNode = new TVK_FormatNode();
        defaultFormats.add(formatNode);

        TVK_URLNode urlNode = new TVK_URLNode();
        defaultUrls.add(urlNode);

        TVK_WatermarkNode watermarkNode = new TVK_WatermarkNode();
        defaultWatermarks.add(watermarkNode);

        TVK_PictureNode pictureNode = new TVK_PictureNode();
        defaultPictures.add(pictureNode);

        TVK_SoftNode softNode = new TVK_SoftNode();
        defaultSofts.add(softNode);
    }

    public String message = "";
    public TVK_BaseInfo baseInfo = null;
    public TVK_VIDNode vidNode = null;
    public ArrayList<TVK_FormatNode> formats = null;
    public ArrayList<TVK_URLNode> urls = null;
    public ArrayList<TVK_WatermarkNode> watermarks = null;
    public ArrayList<TVK_PictureNode> pictures = null;
    public ArrayList<TVK_SoftNode> softs = null;

    public TVK_GetInfoResponse() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        message = stream.readString(0, false);
        // baseInfo at tag 1 is the only required field, so a reply without it fails to decode;
        // every other field may be absent.
        baseInfo = stream.read(defaultBaseInfo, 1, true);
        vidNode = stream.read(defaultVidNode, 2, false);
        formats = stream.read(defaultFormats, 3, false);
        urls = stream.read(defaultUrls, 4, false);
        watermarks = stream.read(defaultWatermarks, 5, false);
        pictures = stream.read(defaultPictures, 6, false);
        softs = stream.read(defaultSofts, 7, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (message != null) {
            stream.write(message, 0);
        }
        // baseInfo is written without a null check, so it must be set before writeTo is called.
        stream.write(baseInfo, 1);
        if (vidNode != null) {
            stream.write(vidNode, 2);
        }
        if (formats != null) {
            stream.write(formats, 3);
        }
        if (urls != null) {
            stream.write(urls, 4);
        }
        if (watermarks != null) {
            stream.write(watermarks, 5);
        }
        if (pictures != null) {
            stream.write(pictures, 6);
        }
        if (softs != null) {
            stream.write(softs, 7);
        }
    }
}
