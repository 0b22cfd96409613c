package com.tencent.qqlivetv.dataparse.bean.home;

import androidx.annotation.Keep;

/** The mark an album or live item carries on its poster. */
@Keep
public class OttImgtag {
    private Tag tag;

    public Tag getTag() {
        return tag;
    }
}
