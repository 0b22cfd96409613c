package com.tencent.qqlivetv.dataparse.bean.search;

import androidx.annotation.Keep;

import java.util.List;

/** The keywords suggested for what has been typed so far. */
@Keep
public class SearchAssociationBean {
    private List<String> keywords;

    public List<String> getKeywords() {
        return keywords;
    }
}
