/*
 * Wraps a required list of Poster structs and an optional group type under JCE tags 0 and 1.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PosterGroup extends JceStruct {
    public ArrayList<Poster> posters = null;
    public int groupType = 0;
    
    public PosterGroup() {
    }
    
    /**
     * One sample Poster tells the stream what each element of tag 0 decodes into, since list
     * generics are erased.
     */
    static ArrayList<Poster> defaultPosters = new ArrayList<Poster>();
    
    static {
    	Poster poster = new Poster();
        defaultPosters.add(poster);
    }
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.posters = _is.read(defaultPosters, 0, true);
        this.groupType = _is.read(this.groupType, 1, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        // posters is written without a check, so it must be non-null before writeTo.
        _os.write(this.posters, 0);
        _os.write(this.groupType, 1);
    }
}
