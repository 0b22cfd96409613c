/*
 * Holds one offline download record and converts it to and from an XML string whose single "Table"
 * element carries the fields as attributes, with one child element per clip. Identity and status
 * values (record id, vid, format, state, charge, error code, modification time, ext slots, last
 * XML) live in the inner BaseRecord, and the outer getters and setters delegate to it. setData
 * parses XML into the fields and then keeps the raw string, while getData rebuilds the XML from
 * the current fields on each call and keeps that. The download type code chooses how
 * getFileFormat, getFileKeyId and getResourceId build their results.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offlinedb;

import android.text.TextUtils;

import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;
import com.tencent.qqlive.utils.C;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TVKRecordInfo implements ITVKDownloadRecord {
    private static final String TAG = "downloadProxy";

    /** 文件后缀类型 */
    private static final int FILE_POSTFIX_TYPE_TMV = 0;
    private static final int FILE_POSTFIX_TYPE_MP4 = 1;
    private static final int OFST_VFS = 0;
    private static final int OFST_MCS = 1;
    private static final int OFST_NEW_VFS = 2;

    /**
     * Identity, state, error and charge values are kept here rather than as outer fields, and
     * recordToXml writes none of them, so they travel outside the XML string.
     */
    private BaseRecord baseRecord = new BaseRecord();
    private ArrayList<ClipInfo> clipInfos = new ArrayList<ClipInfo>();
    private String coverId = "";
    private String videoName = "";
    private String imageUr = "";
    private String moduleId = "";
    private String episodeUrl = "";
    private String episodeName = "";
    private int type = -1;
    private String videoPath = "";
    private long createTimestamp = 0;
    private int extendErrorCode = 0;
    private int accelerateSpeedKBPS = 0;
    private String actualFormat = "";
    private int fsType = -1;
    private int bitrate = 0;
    private String keyId = "";
    private int encrypt = -1;
    private long downloadSize = 0;
    private long fileSize = 0;  ///<< 文件最终大小
    /**
     * The "download_size" XML attribute is written from and read into this field, not
     * downloadSize.
     */
    private long currentSize = 0;
    private int duration = 0;
    private String storage = "";
    /**
     * Defaults to 1, and recordToXml writes "1" only when the value is exactly 1.
     */
    private int isP2p = 1;
    private int isDrm = 0; ///<< 0 not drm, 1 drm
    private int postfix = FILE_POSTFIX_TYPE_MP4; ///<< 文件后缀类型
    private String formatId = "";
    private long canPlayDuration = 0;     ///<< 可播放时长
    private int canPlayTsCount = 0;             ///<< 可播放分片
    private int recordType = -1;                ///<< 记录类型
    private String globalId = "";

    /**
     * Null until set, and never written to or read from the XML.
     */
    private Map<String, String> extraInfoMap;

    public String getActualFormat() {
        return actualFormat;
    }

    public void setActualFormat(String format) {
        this.actualFormat = format;
    }

    public int getFsType() {
        return fsType;
    }

    public void setFsType(int fsType) {
        this.fsType = fsType;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        // A null key becomes "", so getResourceId, getFileKeyId and the "keyId" XML attribute
        // always see a string.
        if(null == keyId) {
            this.keyId = "";
        } else {
            this.keyId = keyId;
        }
    }

    /**
     * Returns the live list, so changes made by callers show up in the next getData output.
     */
    public ArrayList<ClipInfo> getClipInfos() {
        return clipInfos;
    }

    public void addClipInfos(ClipInfo clipInfo) {
        this.clipInfos.add(clipInfo);
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public int getIsP2p() {
        return isP2p;
    }

    public void setIsP2p(int isP2p) {
        this.isP2p = isP2p;
    }

    @Override
    public boolean isDrm() {
        // Any positive value counts as DRM, not only 1.
        return isDrm > 0;
    }

    public void setIsDrm(int isDrm) {
        this.isDrm = isDrm;
    }

    public int getPostfix() {
        return postfix;
    }

    public void setPostfix(int postfix) {
        this.postfix = postfix;
    }

    public String getFormatId() {
        return formatId;
    }

    public void setFormatId(String formatId) {
        this.formatId = formatId;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int type) {
        recordType = type;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String id) {
        globalId = id;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getImageUr() {
        return imageUr;
    }

    public void setImageUr(String imageUr) {
        this.imageUr = imageUr;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getEpisodeUrl() {
        return episodeUrl;
    }

    public void setEpisodeUrl(String episodeUrl) {
        this.episodeUrl = episodeUrl;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    @Override
    public int getDownloadType() {
        return type;
    }

    public void setDownloadType(int type) {
        this.type = type;
    }

    @Override
    public int getState() {
        return baseRecord.getState();
    }

    public int getErrCode() { return baseRecord.getErrCode(); }

    public void setState(int state) {
        baseRecord.setState(state);
    }

    public void setErrCode(int errCode) { baseRecord.setErrCode(errCode); }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public boolean isCharge() {
        // The charge value starts at -1, so this is false until a positive value is set.
        return baseRecord.isCharge() > 0 ? true : false;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public String getExt1() {
        return this.baseRecord.getExt1();
    }

    public void setExt1(String ext1) {
        this.baseRecord.setExt1(ext1);
    }

    public String getExt2() {
        return this.baseRecord.getExt2();
    }

    public void setExt2(String ext2) {
        this.baseRecord.setExt2(ext2);
    }

    public void setCharge(int charge) {
        this.baseRecord.setCharge(charge);
    }

    @Override
    public int getErrorCode() {
        return baseRecord.getErrCode();
    }

    public void setExtendErrorCode(int extendErrorCode) {
        this.extendErrorCode = extendErrorCode;
    }

    @Override
    public int getExtendErrorCode() {
        return this.extendErrorCode;
    }

    @Override
    public int getAccelerateSpeed() {
        return accelerateSpeedKBPS;
    }

    public void setAccelerateSpeed(int speedKBPS) {
        accelerateSpeedKBPS = speedKBPS;
    }

    /**
     * Maps the download type to a file format code: type 2 gives 3, type 3 gives 2, type 1 gives
     * 1, and any other type, including the initial -1, gives 0.
     */
    public int getFileFormat() {
        int fmt = 0;
        if (type == 2) {
            fmt = 3;
        } else if (type == 3) {
            fmt = 2;
        } else if (type == 1) {
            fmt = 1;
        }

        return fmt;
    }

    /**
     * Type 2 returns keyId as it is. Type 3 keeps the first two dot-separated parts of the first
     * clip's key id, so "abc.f10.1" gives "abc.f10", while a key with fewer than three parts, or
     * no clips, gives "". Any other type joins vid and format with a dot.
     */
    public String getFileKeyId() {
        String ret = "";
        if (type == 2) {
            ret = keyId;
        } else if (type == 3) {
            if (clipInfos.size() > 0) {
                String[] arr = clipInfos.get(0).getKeyId().split("\\.");
                if (arr.length > 2) {
                    ret = arr[0] + "." + arr[1];
                }
            }
        } else {
            ret = baseRecord.vid + "." + baseRecord.format;
        }

        return ret;
    }

    /**
     * 获取资源id.
     */
    public String getResourceId() {
        // With type 2 and an empty keyId, vid "v1" and formatId "10" give "v1.10.hls"; with keyId
        // "k" the result is "k.hls". Any type other than 2 or 3 yields vid plus "." plus format.
        String resourceId = "";
        if (type == 2) {
            if (TextUtils.isEmpty(keyId)) {
                resourceId = baseRecord.getVid() + "." + formatId + ".hls";
            } else {
                resourceId = keyId + ".hls";
            }
        } else if (type == 3) {
            // For type 3 this uses actualFormat, or the base format while actualFormat is empty.
            resourceId = baseRecord.getVid() + "." + (TextUtils.isEmpty(actualFormat) ? baseRecord.getFormat() : actualFormat);
        } else {
            resourceId = baseRecord.getVid() + "." + baseRecord.getFormat();
        }
        return resourceId;
    }

    public long getLastModifiedTime() {
        return this.baseRecord.getLastModifiedTime();
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.baseRecord.setLastModifiedTime(lastModifiedTime);
    }

    public void setFormat(String format) {
        this.baseRecord.setFormat(format);
    }

    @Override
    public String getFormat() {
        return this.baseRecord.getFormat();
    }

    public void setVid(String vid) {
        this.baseRecord.setVid(vid);
    }

    @Override
    public String getVid() {
        return this.baseRecord.getVid();
    }

    public void setRecordId(String recordId) {
        this.baseRecord.setRecordId(recordId);
    }

    @Override
    public String getRecordId() {
        return this.baseRecord.getRecordId();
    }

    /**
     * Synchronized with getData so that parsing and rebuilding do not interleave. The raw string
     * is stored even when parsing fails, and on failure any fields set before the error keep their
     * new values.
     */
    public synchronized void setData(String data) {
        int ret;
        ret = xmlToRecord(data);
        if (ret != 0){
            C.a(getClass().getName(), 0, 6, TAG, "parse xml failed! data:" + data);
        }
        this.baseRecord.setData(data);
    }

    /**
     * The XML is rebuilt from the fields every time, replacing whatever string setData stored. It
     * becomes "" if building fails.
     */
    public synchronized String getData() {
        String data = recordToXml();
        this.baseRecord.setData(data);
        return this.baseRecord.getData();
    }

    @Override
    public long getPlayDuration() {
        return canPlayDuration;
    }

    public void setPlayDuration(long value) {
        this.canPlayDuration = value;
    }
    public int getCanPlayTsCount() {
        return canPlayTsCount;
    }

    public void setCanPlayTsCount(int value) {
        this.canPlayTsCount = value;
    }
    
    public void setExtraInfoMap(Map<String, String> map){
    	this.extraInfoMap = map;
    }
    
    public Map<String, String> getExtraInfoMap(){
    	return this.extraInfoMap;
    }

    /**
     * Non-static inner class. The no-argument constructor sets both ext slots to "", while the
     * eight-argument one leaves them null.
     */
    private class BaseRecord {
        private String recordId = "";
        private String vid = "";
        private String format = "";
        private String data = "";
        private int state = -1;
        private int charge = -1;
        private int errCode = 0;
        private long lastModifiedTime = 0;
        private String ext1;   ///< 保留字段
        private String ext2;   ///< 保留字段

        public BaseRecord() {
            ext1 = "";
            ext2 = "";
        }

        public BaseRecord(String recordId, String vid, String format, String data, int state, int charge, int errCode,
                          long lastModifiedTime) {
            this.recordId = recordId;
            this.vid = vid;
            this.format = format;
            this.data = data;
            this.state = state;
            this.charge = charge;
            this.errCode = errCode;
            this.lastModifiedTime = lastModifiedTime;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getExt1() {
            return ext1;
        }

        public void setExt1(String ext1) {
            this.ext1 = ext1;
        }

        public String getExt2() {
            return ext2;
        }

        public void setExt2(String ext2) {
            this.ext2 = ext2;
        }

        public long getLastModifiedTime() {
            return lastModifiedTime;
        }

        public void setLastModifiedTime(long lastModifiedTime) {
            this.lastModifiedTime = lastModifiedTime;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int isCharge() {
            return charge;
        }

        public void setCharge(int charge) {
            this.charge = charge;
        }

        public int getErrCode() { return errCode; }

        public void setErrCode(int errCode) { this.errCode = errCode; }
    }

    /**
     * md5 is never written to the XML, and clips read back from XML always get an empty md5.
     */
    public static class ClipInfo {
        private int idx = 0;
        private String keyId = "";
        private long fileSize = 0;
        private String md5 = "";

        public ClipInfo() {};

        public ClipInfo(int idx, String keyId, long fileSize, String md5) {
            this.idx = idx;
            this.keyId = keyId;
            this.fileSize = fileSize;
            this.md5 = md5;
        }

        public int getIdx() {
            return idx;
        }

        public void setIdx(int idx) {
            this.idx = idx;
        }

        public String getKeyId() {
            return keyId;
        }

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }

    /***
     * 从map中获取value
     */
    private String getValue(NamedNodeMap map, String key){
        if(null == map){
            C.a(TVKRecordInfo.class.getName(), 0, 6, TAG, "map is null");
            return "";
        }

        Node node = map.getNamedItem(key);
        if(null == node){
            C.a(TVKRecordInfo.class.getName(), 0, 6, TAG, "cover_id not found");
            return "";
        }

        return node.getNodeValue();
    }

    /**
     * 组装生成xml
     */
    private String recordToXml()
    {
        // Builds a DOM with one "Table" element holding the outer fields as attributes and one
        // child element per clip, then serializes it. Any failure is caught and the method returns
        // "".
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        String xml="";
        try {
            builder = dbFactory.newDocumentBuilder();
            Document docu = builder.newDocument();
            Element table  = docu.createElement("Table");
            table.setAttribute("cover_id", getCoverId());
            table.setAttribute("video_name",getVideoName());
            table.setAttribute("image_url", getImageUr());
            table.setAttribute("module_id",getModuleId());
            table.setAttribute("episode_url", getEpisodeUrl());
            table.setAttribute("episode_name",getEpisodeName());
            table.setAttribute("type", Integer.toString(getDownloadType()));
            table.setAttribute("video_path",getVideoPath());
            table.setAttribute("create_timestamp",Long.toString(getCreateTimestamp()));
            table.setAttribute("actual_format",getActualFormat());
            table.setAttribute("fs_type",Integer.toString(getFsType()));
            table.setAttribute("bitrate", Integer.toString(getBitrate()));
            table.setAttribute("keyId", getKeyId());
            table.setAttribute("encrypt",Integer.toString(getEncrypt()));
            table.setAttribute("download_size", Long.toString(getCurrentSize()));
            table.setAttribute("file_size", Long.toString(getFileSize()));
            table.setAttribute("duration", Integer.toString(getDuration()));
            table.setAttribute("storage",getStorage());
            // Any value other than 1 is written as "0", so a stored 2 reads back as 0, and
            // xmlToRecord then forces fsType to 0.
            table.setAttribute("isP2P", getIsP2p()==1? "1" : "0");
            table.setAttribute("isDrm", isDrm()? "1" : "0");
            table.setAttribute("postfix", Integer.toString(getPostfix()));
            table.setAttribute("formatId", getFormatId());
            table.setAttribute("canPlayTsCount", Integer.toString(getCanPlayTsCount()));
            table.setAttribute("canPlayDuration", Long.toString(getPlayDuration()));

            int total_clip = clipInfos.size();
            table.setAttribute("total_clip", Integer.toString(total_clip));
            for(int i = 0; i < total_clip; i++){
                // The element name uses the clip's own idx, not its list position, so idx 7 gives
                // "clip_7". Clips that share an idx produce elements with the same name, and each
                // is read back as a separate clip.
                String itemStr = String.format("clip_%d", clipInfos.get(i).getIdx());
                Element item = docu.createElement(itemStr);
                item.setAttribute("key_id",clipInfos.get(i).getKeyId());
                item.setAttribute("file_size",Long.toString(clipInfos.get(i).getFileSize()));
                table.appendChild(item);
            }

            docu.appendChild(table);

            // bos.toString() decodes the serialized bytes with the platform default charset.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Transformer tf = TransformerFactory.newInstance().newTransformer();
            tf.transform(new DOMSource(docu), new StreamResult(bos));
            xml = bos.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return xml;
    }

    /***
     * xml转化为TVKRecordInfo对象
     */
    private int xmlToRecord(String xml){
        // An empty string returns success at once and leaves every field as it was.
        if(xml.isEmpty()) {
            return 0;
        }

        DocumentBuilderFactory domFactory;
        DocumentBuilder builder;
        InputSource source;
        try {
            domFactory = DocumentBuilderFactory.newInstance();
            // 禁止DOCTYPE声明，防止外部实体注入
            try {
                domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // 解析器不支持该特性时保持默认设置
            }
            builder = domFactory.newDocumentBuilder();
            source = new InputSource(new StringReader(xml));
            Document document = builder.parse(source);
            NodeList nodes = document.getElementsByTagName("Table");

            // Returns -1 when there is no "Table" element, before any field has been changed.
            if(nodes.getLength()<=0)
            {
                return -1;//格式错误
            }

            // Only the first "Table" element is read, and any later ones are ignored.
            NamedNodeMap nodeMap = nodes.item(0).getAttributes();
            setCoverId(getValue(nodeMap,"cover_id"));
            setVideoName(getValue(nodeMap,"video_name"));
            setImageUr(getValue(nodeMap,"image_url"));
            setModuleId(getValue(nodeMap,"module_id"));
            setEpisodeUrl(getValue(nodeMap,"episode_url"));
            setEpisodeName(getValue(nodeMap,"episode_name"));
            setDownloadType(C.a(getValue(nodeMap,"type"), 1));
            setVideoPath(getValue(nodeMap,"video_path"));
            setCreateTimestamp(C.a(getValue(nodeMap,"create_timestamp"), 0L));
            setActualFormat(getValue(nodeMap,"actual_format"));
            setIsP2p(C.a(getValue(nodeMap,"isP2P"), 1));
            // When isP2P is 0, fsType becomes 0 whatever fs_type holds.
            if (getIsP2p() == 0) {
                setFsType(0);
            } else {
                setFsType(C.a(getValue(nodeMap,"fs_type"), 2));
            }
            setBitrate(C.a(getValue(nodeMap,"bitrate"), 0));
            setKeyId(getValue(nodeMap,"keyId"));
            setEncrypt(C.a(getValue(nodeMap, "encrypt"), -1));
            setCurrentSize(C.a(getValue(nodeMap,"download_size"), 0L));
            setFileSize(C.a(getValue(nodeMap,"file_size"), 0L));
            setDuration(C.a(getValue(nodeMap,"duration"), 0));
            setStorage(getValue(nodeMap,"storage"));
            setIsDrm(C.a(getValue(nodeMap,"isDrm"), 0));
            setPostfix(C.a(getValue(nodeMap,"postfix"), 1));
            setFormatId(getValue(nodeMap,"formatId"));
            setCanPlayTsCount(C.a(getValue(nodeMap,"canPlayTsCount"), 0));
            setPlayDuration(C.a(getValue(nodeMap,"canPlayDuration"), 0));

            C.a(getValue(nodeMap, "total_clip"), 0);
            // Clearing first means repeated setData calls replace the clips instead of adding to
            // them. The clips come from the child elements actually present, not from total_clip.
            clipInfos.clear();
            for(int i=0; i < nodes.item(0).getChildNodes().getLength(); i++)
            {
                Node clip = nodes.item(0).getChildNodes().item(i);
                // Only element children become clips, so text nodes such as whitespace between
                // tags are skipped.
                if(clip.getNodeType() == Node.ELEMENT_NODE){
                    String nodeName = clip.getNodeName();
                    NamedNodeMap nodeMap2 = clip.getAttributes();

                    String key = getValue(nodeMap2, "key_id");
                    // Drops the first five characters ("clip_"), so "clip_7" yields "7". A name
                    // shorter than five characters throws here, which ends in the -2 path with
                    // only the clips before it added.
                    String idxStr = nodeName.substring(5, nodeName.length());
                    long f_size = C.a(getValue(nodeMap2, "file_size"), 0L);
                    ClipInfo item = new ClipInfo(C.a(idxStr, 0), key, f_size, "");
                    clipInfos.add(item);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            return -2;//异常
        }

        return 0;   //成功
    }
}
