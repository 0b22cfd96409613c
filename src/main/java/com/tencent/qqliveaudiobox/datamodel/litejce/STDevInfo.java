package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Device descriptor whose tags start at 1; tag 0 is never written or read.
 */
public final class STDevInfo extends JceStruct {

	public int    wDevPlatType = 0;    //client platform
	public String pushToken    = "";    //token of push message
	public String guid         = "";    //uuid
	public String devid        = "";    //device id on specified client platform
	public String strFromInfo  = "";	//channel or package name

	public STDevInfo() {
	}

	public STDevInfo(int wDevPlatType, String pushToken, String guid, String devid, String strFromInfo) {
		this.wDevPlatType = wDevPlatType;
		this.pushToken = pushToken;
		this.guid = guid;
		this.devid = devid;
		this.strFromInfo = strFromInfo;
	}

	/**
	 * Write to a stream
	 *
	 * @param _os : write helper
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(wDevPlatType, 1);
		// String fields are written only when non-null, which is why readFrom treats tags 2 to 5
		// as optional.
		if (null != pushToken) {
			_os.write(pushToken, 2);
		}
		if (null != guid) {
			_os.write(guid, 3);
		}
		if (null != devid) {
			_os.write(devid, 4);
		}
		if (null != strFromInfo) {
			_os.write(strFromInfo, 5);
		}
	}


	/**
	 * Read from a stream
	 *
	 * @param _is : read helper
	 */
	public void readFrom(JceInputStream _is) {
		// Only the platform type is required on read.
		wDevPlatType = _is.read(wDevPlatType, 1, true);
		pushToken = _is.readString(2, false);
		guid = _is.readString(3, false);
		devid = _is.readString(4, false);
		strFromInfo = _is.readString(5, false);
	}

}
