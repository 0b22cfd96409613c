/*
 * JCE response with an error code at tag 0, which is always written and required on read, and an
 * optional config string at tag 1 that is left out when null.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdCommonConfigResponse extends JceStruct {
	public int errCode;
	public String configJson;
public AdCommonConfigResponse() {
		errCode = 0;
		configJson = "";
	}
	public AdCommonConfigResponse(int errCode,String configJson) {
		this.errCode = errCode;
		this.configJson = configJson;
	}
	public void writeTo(JceOutputStream _os) {
		_os.write(errCode, 0);
		if (null != configJson) {
			_os.write(configJson, 1);
		}
	}
	public void readFrom(JceInputStream _is) {
		// Required, so a response without tag 0 fails to decode instead of yielding the default 0.
		this.errCode = _is.read(errCode, 0, true);
		this.configJson = _is.readString(1, false);
	}
}
