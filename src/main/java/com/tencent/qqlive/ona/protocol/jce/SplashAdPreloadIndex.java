/*
 * Groups preloaded splash entries under a date key, holding a list of SplashAdPreloadAdProperty at
 * tag 1 and one more entry of that type at tag 2. SplashAdPreloadRequest uses this type as the
 * element type of its list. writeTo drops any null field, and readFrom reads all three tags as
 * optional through the static prototypes.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SplashAdPreloadIndex extends JceStruct
{
	static ArrayList<SplashAdPreloadAdProperty> cache_splashProperties;
	static SplashAdPreloadAdProperty cache_firstPlayOrder;
	
	public String dateKey = "";
	public ArrayList<SplashAdPreloadAdProperty> splashProperties = null;
	public SplashAdPreloadAdProperty firstPlayOrder = null;
	
	public SplashAdPreloadIndex()
	{
	}
	
	public SplashAdPreloadIndex(String dateKey, ArrayList<SplashAdPreloadAdProperty> splashProperties, SplashAdPreloadAdProperty firstPlayOrder)
	{
		this.dateKey = dateKey;
		this.splashProperties = splashProperties;
		this.firstPlayOrder = firstPlayOrder;
	}
	
	public void writeTo(JceOutputStream _os) 
	{
		if (dateKey != null)
		{
			_os.write(dateKey, 0);
		}
		if (splashProperties != null)
		{
			_os.write(splashProperties, 1);
		}
		if (firstPlayOrder != null)
		{
			_os.write(firstPlayOrder, 2);
		}
	}

	public void readFrom(JceInputStream _is) 
	{
			dateKey = _is.readString(0, false);
			splashProperties = _is.read(cache_splashProperties, 1, false);
			firstPlayOrder = _is.read(cache_firstPlayOrder, 2, false);
	}

	// Prototype instances that tell the input stream which types to decode
	static 
	{
		// The one-element list tells the stream that tag 1 holds SplashAdPreloadAdProperty
		// structs, and the separate prototype serves the single entry at tag 2.
		cache_splashProperties = new ArrayList<SplashAdPreloadAdProperty>();
		cache_splashProperties.add(new SplashAdPreloadAdProperty());
		cache_firstPlayOrder = new SplashAdPreloadAdProperty();
	}
}
