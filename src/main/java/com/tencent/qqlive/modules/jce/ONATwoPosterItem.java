/*
 * Holds two required poster descriptions plus two optional decoration lists, serialized as JCE
 * tags 0 to 3. readFrom and writeTo use matching tags; both posters must be on the wire when
 * reading and non-null before writing, while each list is left out when null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ONATwoPosterItem extends JceStruct {
    public PosterInfo leftPoster = null;
    public PosterInfo rightPoster = null;
    public ArrayList<Decor> decors = null;
    public ArrayList<Decor> extraDecors = null;
    
    public ONATwoPosterItem() {
    }
    
    static PosterInfo defaultLeftPosterInfo = new PosterInfo();
    static PosterInfo defaultRightPosterInfo = new PosterInfo();
    /**
     * Java erases a list's element type at runtime, so each default list holds one sample Decor
     * that tells the stream what to decode each element as.
     */
    static ArrayList<Decor> defaultDecors = new ArrayList<Decor>();
    
    static {
    	Decor decor = new Decor();
        defaultDecors.add(decor);
    }
    /**
     * Starts null and is filled by the static block below; static initializers run in text order,
     * so it is set before any readFrom call.
     */
    static ArrayList<Decor> defaultExtraDecors = null;
    
    static {
    	defaultExtraDecors = new ArrayList<Decor>();
    	Decor decor = new Decor();
    	defaultExtraDecors.add(decor);
    }
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.leftPoster = _is.read(defaultLeftPosterInfo, 0, true);
        this.rightPoster = _is.read(defaultRightPosterInfo, 1, true);
        // The same prototype list objects are passed on every call and are shared by all
        // instances.
        this.decors = _is.read(defaultDecors, 2, false);
        this.extraDecors = _is.read(defaultExtraDecors, 3, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.leftPoster, 0);
        _os.write(this.rightPoster, 1);
        if (this.decors != null) {
            _os.write(this.decors, 2);
        }
        if (this.extraDecors != null) {
            _os.write(this.extraDecors, 3);
        }
    }
}
