/*
 * JCE struct for an anchor point, with six fields at tags 0 to 5. The two strings are written only
 * when not null, while the int and boolean fields are always written. On read every tag is
 * optional, and each primitive read is given the current field value as its default.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdAnchorPointItem extends JceStruct {
	public String anchorId;
	public int anchorTime;
	public boolean needReplace;
	public String dataKey;
	/**
	 * rangeBegin and rangeEnd are plain ints, and this class does not require that rangeBegin be
	 * at most rangeEnd.
	 */
	public int rangeBegin;
	public int rangeEnd;
public AdAnchorPointItem() {
		anchorId = "";
		anchorTime = 0;
		needReplace = false;
		dataKey = "";
		rangeBegin = 0;
		rangeEnd = 0;
	}
	public AdAnchorPointItem(String anchorId,int anchorTime,boolean needReplace,String dataKey,int rangeBegin,int rangeEnd) {
		this.anchorId = anchorId;
		this.anchorTime = anchorTime;
		this.needReplace = needReplace;
		this.dataKey = dataKey;
		this.rangeBegin = rangeBegin;
		this.rangeEnd = rangeEnd;
	}
	public void writeTo(JceOutputStream _os) {
		if (null != anchorId) {
			_os.write(anchorId, 0);
		}
		_os.write(anchorTime, 1);
		_os.write(needReplace, 2);
		if (null != dataKey) {
			_os.write(dataKey, 3);
		}
		_os.write(rangeBegin, 4);
		_os.write(rangeEnd, 5);
	}
	public void readFrom(JceInputStream _is) {
		// The strings are read with readString and, unlike the primitives, take no current value
		// as a default.
		this.anchorId = _is.readString(0, false);
		this.anchorTime = _is.read(anchorTime, 1, false);
		this.needReplace = _is.read(needReplace, 2, false);
		this.dataKey = _is.readString(3, false);
		this.rangeBegin = _is.read(rangeBegin, 4, false);
		this.rangeEnd = _is.read(rangeEnd, 5, false);
	}
}
