/*
 * Returns a video's detail data: an error code, titles, image and page links, a tag list, a list
 * of TemplateItem entries and a paging token, on JCE tags 0 to 8. Only the error code is required;
 * everything else is optional on read and skipped on write when null. The two lists are decoded
 * with static one-element prototype lists that give the reader their element types.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * JCE code for VideoDetailsResponse
 */
public final class VideoDetailsResponse extends JceStruct {

    /**
     * Holds one empty string, so the reader decodes tag 6 as a list of strings.
     */
    static ArrayList<String> defaultTags;

    static {
        defaultTags = new ArrayList<>();
        defaultTags.add("");
    }

    /**
     * Holds one default TemplateItem, so the reader decodes tag 7 as a list of TemplateItem. Each
     * entry then needs TemplateItem's required tags 1, 3 and 4.
     */
    static ArrayList<TemplateItem> defaultTemplates;

    static {
        defaultTemplates = new ArrayList<>();
        TemplateItem item = new TemplateItem();
        defaultTemplates.add(item);
    }

    /**
     * 错误码
     */
    public int errorCode = 0;

    /**
     * 视频标题
     */
    public String title = "";

    /**
     * 视频副标题
     */
    public String subtitle = "";

    /**
     * 封面图URL
     */
    public String coverUrl = "";

    /**
     * 视频详情URL
     */
    public String detailUrl = "";

    /**
     * 分享URL
     */
    public String shareUrl = "";

    /**
     * 标签列表
     */
    public ArrayList<String> tags = null;

    /**
     * 模板列表
     */
    public ArrayList<TemplateItem> templates = null;

    /**
     * 分页Token
     */
    public String nextPageToken = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // errorCode is the only required tag, so a bare error response carrying just tag 0 still
        // decodes.
        this.errorCode = jceInputStream.read(this.errorCode, 0, true);
        this.title = jceInputStream.readString(1, false);
        this.subtitle = jceInputStream.readString(2, false);
        this.coverUrl = jceInputStream.readString(3, false);
        this.detailUrl = jceInputStream.readString(4, false);
        this.shareUrl = jceInputStream.readString(5, false);
        this.tags = jceInputStream.read(defaultTags, 6, false);
        this.templates = jceInputStream.read(defaultTemplates, 7, false);
        this.nextPageToken = jceInputStream.readString(8, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.errorCode, 0);
        if (this.title != null) {
            jceOutputStream.write(this.title, 1);
        }
        if (this.subtitle != null) {
            jceOutputStream.write(this.subtitle, 2);
        }
        if (this.coverUrl != null) {
            jceOutputStream.write(this.coverUrl, 3);
        }
        if (this.detailUrl != null) {
            jceOutputStream.write(this.detailUrl, 4);
        }
        if (this.shareUrl != null) {
            jceOutputStream.write(this.shareUrl, 5);
        }
        // Null lists are omitted entirely, but an empty non-null list is still sent as a present
        // tag.
        if (this.tags != null) {
            jceOutputStream.write(this.tags, 6);
        }
        if (this.templates != null) {
            jceOutputStream.write(this.templates, 7);
        }
        if (this.nextPageToken != null) {
            jceOutputStream.write(this.nextPageToken, 8);
        }
    }
}
