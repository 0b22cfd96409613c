/*
 * Holds a resource location, its checksum string, a time and a file size as a four-tag JCE struct,
 * encoded by writeTo and decoded by readFrom with matching tags 0 to 3.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SplashAdMraidRichMediaInfo extends JceStruct
{
	public String resUrl = "";
	public String md5 = "";
	public int time = 0;
	public int fileSize = 0;
	
	public SplashAdMraidRichMediaInfo()
	{
	}
	
	public SplashAdMraidRichMediaInfo(String resUrl, String md5, int time, int fileSize)
	{
		this.resUrl = resUrl;
		this.md5 = md5;
		this.time = time;
		this.fileSize = fileSize;
	}
	
	/**
	 * The two strings are written only when non-null, but both ints always go out, so a zero file
	 * size is still present on the wire.
	 */
	public void writeTo(JceOutputStream _os) 
	{
		if (resUrl != null)
		{
			_os.write(resUrl, 0);
		}
		if (md5 != null)
		{
			_os.write(md5, 1);
		}
			_os.write(time, 2);
			_os.write(fileSize, 3);
	}

	public void readFrom(JceInputStream _is) 
	{
			resUrl = _is.readString(0, false);
			md5 = _is.readString(1, false);
			time = _is.read(time, 2, false);
			fileSize = _is.read(fileSize, 3, false);
	}
}
