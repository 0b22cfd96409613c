/*
 * Carries a title row's text, type, title string, action and impression, converting them to and
 * from the JCE tagged binary format. readFrom decodes tags 0 to 4 and writeTo emits the same tags,
 * so these numbers are the wire contract shared with peers.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ONATitleItem extends JceStruct {
    public TextInfo textInfo = null;
    public int type = 0;
    public String title = "";
    public Action action = null;
    public Impression impression = null;
    
    public ONATitleItem() {
    }
    
    /**
     * Static prototypes tell the stream which struct class to decode for each nested tag; one copy
     * is shared by every instance.
     */
    static TextInfo defaultTextInfo = new TextInfo();
    static Action defaultAction = new Action();
    static Impression defaultImpression = new Impression();
    
    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is required: a stream lacking it fails to decode, while tags 1 to 4 may be absent.
        this.textInfo = _is.read(defaultTextInfo, 0, true);
        // The current value of type, 0 on a fresh object, is passed as the fallback used when tag
        // 1 is missing.
        this.type = _is.read(this.type, 1, false);
        this.title = _is.readString(2, false);
        this.action = _is.read(defaultAction, 3, false);
        this.impression = _is.read(defaultImpression, 4, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        // textInfo is written without a null check, so it must be set before writeTo; the optional
        // references below are skipped when null.
        _os.write(this.textInfo, 0);
        _os.write(this.type, 1);
        if (this.title != null) {
            _os.write(this.title, 2);
        }
        if (this.action != null) {
            _os.write(this.action, 3);
        }
        if (this.impression != null) {
            _os.write(this.impression, 4);
        }
    }
}
