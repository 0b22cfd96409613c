/*
 * Describes a poster by a required ID plus optional title, subtitle, description and tag texts, an
 * action and an impression, under JCE tags 0 to 6. readFrom fails when tag 0 is missing, and
 * writeTo always writes posterId but writes each nested struct only when it is set. The four
 * TextInfo fields share a type and differ only by tag, so swapping two tag numbers would silently
 * swap their roles without any decode error.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PosterInfo extends JceStruct {
    public String posterId = "";
    public TextInfo title = null;
    public TextInfo subtitle = null;
    public TextInfo description = null;
    public TextInfo tag = null;
    public Action action = null;
    public Impression impression = null;

    public PosterInfo() {
    }

    /**
     * Each tag gets its own prototype even where the class repeats; all of them are shared by
     * every instance.
     */
    static TextInfo defaultTitle = new TextInfo();
    static TextInfo defaultSubtitle = new TextInfo();
    static TextInfo defaultDescription = new TextInfo();
    static TextInfo defaultTag = new TextInfo();
    static Action defaultAction = new Action();
    static Impression defaultImpression = new Impression();

    @Override
    public void readFrom(JceInputStream _is) {
        this.posterId = _is.readString(0, true);
        this.title = _is.read(defaultTitle, 1, false);
        this.subtitle = _is.read(defaultSubtitle, 2, false);
        this.description = _is.read(defaultDescription, 3, false);
        this.tag = _is.read(defaultTag, 4, false);
        this.action = _is.read(defaultAction, 5, false);
        this.impression = _is.read(defaultImpression, 6, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // posterId has no null check here and must be set before writing.
        _os.write(this.posterId, 0);
        if (this.title != null) {
            _os.write(this.title, 1);
        }
        if (this.subtitle != null) {
            _os.write(this.subtitle, 2);
        }
        if (this.description != null) {
            _os.write(this.description, 3);
        }
        if (this.tag != null) {
            _os.write(this.tag, 4);
        }
        if (this.action != null) {
            _os.write(this.action, 5);
        }
        if (this.impression != null) {
            _os.write(this.impression, 6);
        }
    }
}
