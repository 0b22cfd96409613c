/*
 * Carries a search result: a required return code, then an optional message, paging state, extra
 * string map, list of template items and impression data, as JCE tags 0 to 5. readFrom fails only
 * when tag 0 is missing, and writeTo always writes retCode but writes each reference field only
 * when it is non-null. Nested Paging and TemplateItem objects are encoded and decoded through
 * their own readFrom and writeTo under these tags.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SearchResponse extends JceStruct {
    public int retCode = 0;
    public String message = "";
    public Paging paging = null;
    public Map<String,String> extraInfo = null;
    public ArrayList<TemplateItem> items = null;
    public Impression impression = null;
    
    public SearchResponse() {
    }
    
    /**
     * Static prototypes give the stream the types to decode; one copy of each is shared by every
     * instance.
     */
    static Paging defaultPaging = new Paging();
    static Map<String,String> defaultExtraMap = new HashMap<String,String>();
    
    static {
        defaultExtraMap.put("", "");
    }
    /**
     * One sample TemplateItem lets the list read at tag 4 learn its element type, which generics
     * erase.
     */
    static ArrayList<TemplateItem> defaultItems = new ArrayList<TemplateItem>();
    
    static {
    	TemplateItem templateItem = new TemplateItem();
        defaultItems.add(templateItem);
    }
    static Impression defaultImpression = new Impression();
    
    @Override
    public void readFrom(JceInputStream _is) {
        // retCode is required, so a stream without tag 0 fails to decode.
        this.retCode = _is.read(this.retCode, 0, true);
        this.message = _is.readString(1, false);
        this.paging = _is.read(defaultPaging, 2, false);
        this.extraInfo = _is.read(defaultExtraMap, 3, false);
        this.items = _is.read(defaultItems, 4, false);
        this.impression = _is.read(defaultImpression, 5, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.retCode, 0);
        if (this.message != null) {
            _os.write(this.message, 1);
        }
        if (this.paging != null) {
            _os.write(this.paging, 2);
        }
        if (this.extraInfo != null) {
            _os.write(this.extraInfo, 3);
        }
        if (this.items != null) {
            _os.write(this.items, 4);
        }
        if (this.impression != null) {
            _os.write(this.impression, 5);
        }
    }
}
