/*
 * Pairs one required poster with an optional list of decorations, encoded as JCE tags 0 and 1. The
 * poster must be non-null before writeTo, and the list is written only when present.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ONAUGCVideoMod extends JceStruct {
    public PosterInfo poster = null;
    public ArrayList<Decor> decors = null;
    
    public ONAUGCVideoMod() {
    }
    
    static PosterInfo defaultPosterInfo = new PosterInfo();
    /**
     * The single sample Decor gives the stream the element type, which generics erase at runtime.
     */
    static ArrayList<Decor> defaultDecors = new ArrayList<Decor>();
    
    static {
    	Decor decor = new Decor();
        defaultDecors.add(decor);
    }
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.poster = _is.read(defaultPosterInfo, 0, true);
        this.decors = _is.read(defaultDecors, 1, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.poster, 0);
        if (this.decors != null) {
            _os.write(this.decors, 1);
        }
    }
}
