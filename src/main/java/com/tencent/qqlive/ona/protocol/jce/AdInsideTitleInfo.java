/*
 * Carries the text of an in-video ad: a title, two subtitles and a dspName string, exchanged as
 * optional JCE string tags 0 to 3.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdInsideTitleInfo extends JceStruct {
    public String title = "";
    public String firstSubTitle = "";
    public String secondSubTitle = "";
    public String dspName = "";

    public AdInsideTitleInfo() {
        return;
    }

    public AdInsideTitleInfo(String _title, String _firstSubTitle, String _secondSubTitle, String _dspName) {
        this.title = _title;
        this.firstSubTitle = _firstSubTitle;
        this.secondSubTitle = _secondSubTitle;
        this.dspName = _dspName;
    }

    public final void readFrom(JceInputStream _is) {
        this.title = _is.readString(0, false);
        this.firstSubTitle = _is.readString(1, false);
        this.secondSubTitle = _is.readString(2, false);
        this.dspName = _is.readString(3, false);
    }

    /**
     * Fields start as empty strings, but one set to null through the constructor or by assignment
     * is skipped here. Its tag is then missing from the output, and the reader treats it as absent
     * because no tag is required.
     */
    public final void writeTo(JceOutputStream _os) {
        if (this.title != null) {
            _os.write(this.title, 0);
        }
        if (this.firstSubTitle != null) {
            _os.write(this.firstSubTitle, 1);
        }
        if (this.secondSubTitle != null) {
            _os.write(this.secondSubTitle, 2);
        }
        if (this.dspName != null) {
            _os.write(this.dspName, 3);
        }
    }
}
