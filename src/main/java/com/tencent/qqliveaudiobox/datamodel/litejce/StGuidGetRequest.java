/*
 * Encodes two int identifiers and a long time value under JCE tags 0 to 2, and readFrom mirrors
 * writeTo tag for tag.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StGuidGetRequest extends JceStruct {
	public int  iMarketid = 0;
	public int  iPlatform = 0;
	public long nUnixtime   = 0;

	public StGuidGetRequest() {
	}

	public StGuidGetRequest(int iMarketid, int iPlatform, long nUnixtime) {
		this.iMarketid = iMarketid;
		this.iPlatform = iPlatform;
		this.nUnixtime = nUnixtime;
	}

	/**
	 * Write to a stream
	 *
	 * @param _os : write helper
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(iMarketid, 0);
		_os.write(iPlatform, 1);
		_os.write(nUnixtime, 2);
	}


	/**
	 * Read from a stream
	 *
	 * @param _is : read helper
	 */
	public void readFrom(JceInputStream _is) {
		// The two ints are required, but tag 2 is optional: the field is passed as the default, so
		// when the tag is absent nUnixtime keeps its current value (0 on a fresh object).
		iMarketid = _is.read(iMarketid, 0, true);
		iPlatform = _is.read(iPlatform, 1, true);
		nUnixtime = _is.read(nUnixtime, 2, false);
	}

}
