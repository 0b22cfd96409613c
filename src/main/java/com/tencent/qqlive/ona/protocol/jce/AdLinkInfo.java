/*
 * Describes a link card for an ad: a validity flag, image URL, title, subtitle, a float named
 * startCount and button text, mapped to JCE tags 0 to 5 in field order. The boolean and the float
 * are always written, while each string is written only when non-null. readFrom treats every tag
 * as optional, so a partial stream still decodes.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdLinkInfo extends JceStruct {
    public boolean isValid = false;
    public String imageUrl = "";
    public String title = "";
    public String subTitle = "";
    public float startCount = 0.0f;
    public String buttonTitle = "";

    public AdLinkInfo() {
        return;
    }

    public AdLinkInfo(boolean _isValid, String _imageUrl, String _title, String _subTitle, float _startCount, String _buttonTitle) {
        this.isValid = _isValid;
        this.imageUrl = _imageUrl;
        this.title = _title;
        this.subTitle = _subTitle;
        this.startCount = _startCount;
        this.buttonTitle = _buttonTitle;
    }

    public final void readFrom(JceInputStream _is) {
        // With the field as the fallback, a missing tag 0 leaves isValid false on a fresh object.
        this.isValid = _is.read(this.isValid, 0, false);
        this.imageUrl = _is.readString(1, false);
        this.title = _is.readString(2, false);
        this.subTitle = _is.readString(3, false);
        // A missing tag 4 likewise keeps the prior value, 0.0f on a fresh object.
        this.startCount = _is.read(this.startCount, 4, false);
        this.buttonTitle = _is.readString(5, false);
    }

    public final void writeTo(JceOutputStream _os) {
        _os.write(this.isValid, 0);
        // A null string drops tag 1 from the output, while the primitive tags 0 and 4 are always
        // present.
        if (this.imageUrl != null) {
            _os.write(this.imageUrl, 1);
        }
        if (this.title != null) {
            _os.write(this.title, 2);
        }
        if (this.subTitle != null) {
            _os.write(this.subTitle, 3);
        }
        _os.write(this.startCount, 4);
        if (this.buttonTitle != null) {
            _os.write(this.buttonTitle, 5);
        }
    }
}
