/*
 * Encodes one preloaded splash entry as a JCE struct of nine fields under tags 0 to 8.
 * SplashAdPreloadIndex nests this type both as list elements and as its single first-play entry.
 * writeTo writes null-checked references and unconditional ints in ascending tag order, and
 * readFrom reads each tag as optional, decoding the nested identifier through the static
 * prototype.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SplashAdPreloadAdProperty extends JceStruct
{
	static SplashAdUID cache_splashUID;
	
	public SplashAdUID splashUID = null;
	public String effectiveTime = "";
	public String serverData = "";
	public int isIntraAd = 0;
	public String serverDataEx = "";
	public int oid = 0;
	public int cid = 0;
	public String rot = "";
	public int isSuperPreview = 0;
	
	public SplashAdPreloadAdProperty()
	{
	}
	
	public SplashAdPreloadAdProperty(SplashAdUID splashUID, String effectiveTime, String serverData, int isIntraAd, String serverDataEx, int oid, int cid, String rot, int isSuperPreview)
	{
		this.splashUID = splashUID;
		this.effectiveTime = effectiveTime;
		this.serverData = serverData;
		this.isIntraAd = isIntraAd;
		this.serverDataEx = serverDataEx;
		this.oid = oid;
		this.cid = cid;
		this.rot = rot;
		this.isSuperPreview = isSuperPreview;
	}
	
	/**
	 * The identifier at tag 0 is omitted entirely when null, so readers can't count on it being
	 * present.
	 */
	public void writeTo(JceOutputStream _os) 
	{
		if (splashUID != null)
		{
			_os.write(splashUID, 0);
		}
		if (effectiveTime != null)
		{
			_os.write(effectiveTime, 1);
		}
		if (serverData != null)
		{
			_os.write(serverData, 2);
		}
			_os.write(isIntraAd, 3);
		if (serverDataEx != null)
		{
			_os.write(serverDataEx, 4);
		}
			_os.write(oid, 5);
			_os.write(cid, 6);
		if (rot != null)
		{
			_os.write(rot, 7);
		}
			_os.write(isSuperPreview, 8);
	}

	public void readFrom(JceInputStream _is) 
	{
			// Every read is optional; int fields such as oid and cid get their current values as
			// defaults when their tag is missing.
			splashUID = _is.read(cache_splashUID, 0, false);
			effectiveTime = _is.readString(1, false);
			serverData = _is.readString(2, false);
			isIntraAd = _is.read(isIntraAd, 3, false);
			serverDataEx = _is.readString(4, false);
			oid = _is.read(oid, 5, false);
			cid = _is.read(cid, 6, false);
			rot = _is.readString(7, false);
			isSuperPreview = _is.read(isSuperPreview, 8, false);
	}

	// Prototype instance that tells the input stream which type to decode
	static 
	{
		cache_splashUID = new SplashAdUID();
	}
}
