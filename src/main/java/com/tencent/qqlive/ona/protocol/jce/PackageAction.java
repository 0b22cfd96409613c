package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PackageAction extends JceStruct
{
	public String url = "";
	public String coordinatesStr = "";
	
	public PackageAction()
	{
	}
	
	public PackageAction(String url, String coordinatesStr)
	{
		this.url = url;
		this.coordinatesStr = coordinatesStr;
	}
	
	/**
	 * Either string is dropped from the stream when null. Both reads below are optional, so a
	 * missing tag is accepted.
	 */
	public void writeTo(JceOutputStream _os) 
	{
		if (url != null)
		{
			_os.write(url, 0);
		}
		if (coordinatesStr != null)
		{
			_os.write(coordinatesStr, 1);
		}
	}

	public void readFrom(JceInputStream _is) 
	{
			url = _is.readString(0, false);
			coordinatesStr = _is.readString(1, false);
	}
}
