/*
 * Holds a picture location, a checksum string and an int time as a three-tag JCE struct; writeTo
 * skips null strings but always writes time, and readFrom reads all three tags as optional.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SplashAdPictureInfo extends JceStruct
{
	public String picUrl = "";
	public String md5 = "";
	public int time = 0;
	
	public SplashAdPictureInfo()
	{
	}
	
	public SplashAdPictureInfo(String picUrl, String md5, int time)
	{
		this.picUrl = picUrl;
		this.md5 = md5;
		this.time = time;
	}
	
	public void writeTo(JceOutputStream _os) 
	{
		if (picUrl != null)
		{
			_os.write(picUrl, 0);
		}
		if (md5 != null)
		{
			_os.write(md5, 1);
		}
			_os.write(time, 2);
	}

	public void readFrom(JceInputStream _is) 
	{
			picUrl = _is.readString(0, false);
			md5 = _is.readString(1, false);
			time = _is.read(time, 2, false);
	}
}
