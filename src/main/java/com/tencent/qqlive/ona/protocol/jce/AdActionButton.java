/*
 * JCE struct holding two strings at tags 0 and 1. Null fields are left out when writing, and both
 * tags are read as not required.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdActionButton extends JceStruct {
	public String icon;
	public String tips;
public AdActionButton() {
		icon = "";
		tips = "";
	}
	public AdActionButton(String icon,String tips) {
		this.icon = icon;
		this.tips = tips;
	}
	public void writeTo(JceOutputStream _os) {
		if (null != icon) {
			_os.write(icon, 0);
		}
		if (null != tips) {
			_os.write(tips, 1);
		}
	}
	public void readFrom(JceInputStream _is) {
		this.icon = _is.readString(0, false);
		this.tips = _is.readString(1, false);
	}
}
