/*
 * Carries a poster's texts, labels, images, identifiers, nested action, vote, debug and expansion
 * data, extra key-value info and numeric display values as 26 optional JCE tags numbered 0 to 25.
 * readFrom decodes the tags in ascending order and writeTo writes them in the same order. Because
 * every tag is optional, a stream holding only some of them still decodes. References are written
 * only when non-null, while the long, int, byte and float fields are always written, even when
 * zero.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Poster extends JceStruct {
    public String title = "";
    public String subtitle = "";
    public String description = "";
    public ArrayList<MarkLabel> markLabels = null;
    public String imageUrl = "";
    public long id = 0L;
    public Action action = null;
    public byte posterType = 0;
    public int style = 0;
    public String picUrl = "";
    public VoteData voteData = null;
    public String trackingInfo = "";
    public Map<String, String> extraInfo = null;
    public long timestamp = 0L;
    public int duration = 0;
    public String iconUrl = "";
    public int rank = 0;
    public DebugInfo debugInfo = null;
    public byte flag = 0;
    public int count = 0;
    public String jumpUrl = "";
    public PosterExpansion expansion = null;
    public String badgeText = "";
    public String tagText = "";
    public float ratio = 0.0f;
    public float score = 0.0f;
    
    public Poster() {
    }
    
    /**
     * The list prototype holds one MarkLabel so the stream knows how to decode each element, since
     * the generic element type is erased at runtime.
     */
    static ArrayList<MarkLabel> defaultMarkLabels = new ArrayList<MarkLabel>();
    
    static {
    	MarkLabel markLabel = new MarkLabel();
        defaultMarkLabels.add(markLabel);
    }
    /**
     * These static prototypes are shared by every Poster instance and passed to every readFrom
     * call.
     */
    static Action defaultAction = new Action();
    static VoteData defaultVoteData = new VoteData();
    /**
     * The single entry marks both key and value types as String for the map read at tag 12.
     */
    static Map<String, String> defaultExtraMap = new HashMap<String, String>();
    
    static {
        defaultExtraMap.put("", "");
    }
    static DebugInfo defaultDebugInfo = new DebugInfo();
    static PosterExpansion defaultExpansion = new PosterExpansion();
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.title = _is.readString(0, false);
        this.subtitle = _is.readString(1, false);
        this.description = _is.readString(2, false);
        this.markLabels = _is.read(defaultMarkLabels, 3, false);
        this.imageUrl = _is.readString(4, false);
        // id is passed as the fallback, so a missing tag 5 leaves the field at its current value;
        // every primitive read in this method works the same way.
        this.id = _is.read(this.id, 5, false);
        this.action = _is.read(defaultAction, 6, false);
        this.posterType = _is.read(this.posterType, 7, false);
        this.style = _is.read(this.style, 8, false);
        this.picUrl = _is.readString(9, false);
        this.voteData = _is.read(defaultVoteData, 10, false);
        this.trackingInfo = _is.readString(11, false);
        this.extraInfo = _is.read(defaultExtraMap, 12, false);
        this.timestamp = _is.read(this.timestamp, 13, false);
        this.duration = _is.read(this.duration, 14, false);
        this.iconUrl = _is.readString(15, false);
        this.rank = _is.read(this.rank, 16, false);
        this.debugInfo = _is.read(defaultDebugInfo, 17, false);
        this.flag = _is.read(this.flag, 18, false);
        this.count = _is.read(this.count, 19, false);
        this.jumpUrl = _is.readString(20, false);
        this.expansion = _is.read(defaultExpansion, 21, false);
        this.badgeText = _is.readString(22, false);
        this.tagText = _is.readString(23, false);
        // A missing ratio or score leaves 0.0f on a fresh object and the previous value on a
        // reused one.
        this.ratio = _is.read(this.ratio, 24, false);
        this.score = _is.read(this.score, 25, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.title != null) {
            _os.write(this.title, 0);
        }
        if (this.subtitle != null) {
            _os.write(this.subtitle, 1);
        }
        if (this.description != null) {
            _os.write(this.description, 2);
        }
        if (this.markLabels != null) {
            _os.write(this.markLabels, 3);
        }
        if (this.imageUrl != null) {
            _os.write(this.imageUrl, 4);
        }
        // Primitive fields have no null state, so they are written every time; an id of 0 still
        // takes up tag 5 on the wire.
        _os.write(this.id, 5);
        if (this.action != null) {
            _os.write(this.action, 6);
        }
        _os.write(this.posterType, 7);
        _os.write(this.style, 8);
        if (this.picUrl != null) {
            _os.write(this.picUrl, 9);
        }
        if (this.voteData != null) {
            _os.write(this.voteData, 10);
        }
        if (this.trackingInfo != null) {
            _os.write(this.trackingInfo, 11);
        }
        if (this.extraInfo != null) {
            _os.write(this.extraInfo, 12);
        }
        _os.write(this.timestamp, 13);
        _os.write(this.duration, 14);
        if (this.iconUrl != null) {
            _os.write(this.iconUrl, 15);
        }
        _os.write(this.rank, 16);
        if (this.debugInfo != null) {
            _os.write(this.debugInfo, 17);
        }
        _os.write(this.flag, 18);
        _os.write(this.count, 19);
        if (this.jumpUrl != null) {
            _os.write(this.jumpUrl, 20);
        }
        if (this.expansion != null) {
            _os.write(this.expansion, 21);
        }
        if (this.badgeText != null) {
            _os.write(this.badgeText, 22);
        }
        if (this.tagText != null) {
            _os.write(this.tagText, 23);
        }
        // New fields need unused tag numbers; reusing one of 0 to 25 would make peers decode a
        // value under the wrong field and type.
        _os.write(this.ratio, 24);
        _os.write(this.score, 25);
    }
}
