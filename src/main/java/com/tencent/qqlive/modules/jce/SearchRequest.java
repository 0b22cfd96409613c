/*
 * Carries a required keyword plus an optional context, search type, source ID and a string map of
 * extra parameters, as JCE tags 0 to 4. readFrom fails without the keyword. writeTo writes keyword
 * and searchType every time and the rest only when non-null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SearchRequest extends JceStruct {
    public String keyword = "";
    public String context = "";
    public int searchType = 0;
    public String sourceId = "";
    public Map<String,String> extraParams = null;
    
    public SearchRequest() {
    }
    
    /**
     * The single entry tells the stream that map keys and values are strings; this map is shared
     * by every instance.
     */
    static Map<String,String> defaultExtraMap = new HashMap<String,String>();
    
    static {
        defaultExtraMap.put("", "");
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.keyword = _is.readString(0, true);
        this.context = _is.readString(1, false);
        this.searchType = _is.read(this.searchType, 2, false);
        this.sourceId = _is.readString(3, false);
        this.extraParams = _is.read(defaultExtraMap, 4, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        // keyword must be non-null here, since it is written without a check.
        _os.write(this.keyword, 0);
        if (this.context != null) {
            _os.write(this.context, 1);
        }
        _os.write(this.searchType, 2);
        if (this.sourceId != null) {
            _os.write(this.sourceId, 3);
        }
        if (this.extraParams != null) {
            _os.write(this.extraParams, 4);
        }
    }
}
