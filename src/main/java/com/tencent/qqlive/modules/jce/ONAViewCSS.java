/*
 * Carries a version number and an optional string-to-string style map under JCE tags 0 and 1.
 * writeTo always emits the version and emits the map only when it is non-null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class ONAViewCSS extends JceStruct {
    public int version = 0;
    public Map<String, String> styles = null;
    
    public ONAViewCSS() {
    }
    
    /**
     * The one entry exists only to tell the stream that keys and values decode as strings.
     */
    static Map<String, String> defaultStyleMap = new HashMap<String, String>();
    
    static {
        defaultStyleMap.put("", "");
    }
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.version = _is.read(this.version, 0, false);
        this.styles = _is.read(defaultStyleMap, 1, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.version, 0);
        if (this.styles != null) {
            _os.write(this.styles, 1);
        }
    }
}
