/*
 * One bottom-navigation tab (title, normal and selected icons, a target link and a report id),
 * encoded as five optional JCE string tags 0 to 4. readFrom accepts any subset of them, and
 * writeTo omits each one that is null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 底部导航栏单个 Tab 信息
 */
public final class TabBarItem extends JceStruct {

    /**
     * Tab 标题
     */
    public String title = "";

    /**
     * Tab 图标地址
     */
    public String iconUrl = "";

    /**
     * Tab 选中状态图标地址
     */
    public String selectedIconUrl = "";

    /**
     * Tab 点击跳转的协议链接
     */
    public String schemeUrl = "";

    /**
     * Tab 上报 ID
     */
    public String reportId = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // All five tags are optional, so an empty struct in the stream decodes without error.
        this.title = jceInputStream.readString(0, false);
        this.iconUrl = jceInputStream.readString(1, false);
        this.selectedIconUrl = jceInputStream.readString(2, false);
        this.schemeUrl = jceInputStream.readString(3, false);
        this.reportId = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each null check drops that tag from the output. An empty string is not null, so it is
        // still written as a present tag.
        if (this.title != null) {
            jceOutputStream.write(this.title, 0);
        }
        if (this.iconUrl != null) {
            jceOutputStream.write(this.iconUrl, 1);
        }
        if (this.selectedIconUrl != null) {
            jceOutputStream.write(this.selectedIconUrl, 2);
        }
        if (this.schemeUrl != null) {
            jceOutputStream.write(this.schemeUrl, 3);
        }
        if (this.reportId != null) {
            jceOutputStream.write(this.reportId, 4);
        }
    }
}
