/*
 * Builds a splash preload request as a JCE struct: request, SDK and platform info at tags 0 to 2,
 * screen width, height and a round counter at tags 3 to 5, and a list of SplashAdPreloadIndex
 * entries at tag 6. The data nests three levels deep, from request to index to property, and each
 * level encodes and decodes its children through their own writeTo and readFrom. writeTo skips
 * null references but always writes the three ints, and readFrom treats every tag as optional.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SplashAdPreloadRequest extends JceStruct
{
	static AdRequestInfo cache_adRequestInfo;
	static AdSdkRequestInfo cache_sdkRequestInfo;
	static AdVideoPlatformInfo cache_platformInfo;
	static ArrayList<SplashAdPreloadIndex> cache_loadedOrderSet;
	
	public AdRequestInfo adRequestInfo = null;
	public AdSdkRequestInfo sdkRequestInfo = null;
	public AdVideoPlatformInfo platformInfo = null;
	public int screenWidth = 0;
	public int screenHeight = 0;
	public int playround = 0;
	public ArrayList<SplashAdPreloadIndex> loadedOrderSet = null;
	
	public SplashAdPreloadRequest()
	{
	}
	
	public SplashAdPreloadRequest(AdRequestInfo adRequestInfo, AdSdkRequestInfo sdkRequestInfo, AdVideoPlatformInfo platformInfo, int screenWidth, int screenHeight, int playround, ArrayList<SplashAdPreloadIndex> loadedOrderSet)
	{
		this.adRequestInfo = adRequestInfo;
		this.sdkRequestInfo = sdkRequestInfo;
		this.platformInfo = platformInfo;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.playround = playround;
		this.loadedOrderSet = loadedOrderSet;
	}
	
	public void writeTo(JceOutputStream _os) 
	{
		if (adRequestInfo != null)
		{
			_os.write(adRequestInfo, 0);
		}
		if (sdkRequestInfo != null)
		{
			_os.write(sdkRequestInfo, 1);
		}
		if (platformInfo != null)
		{
			_os.write(platformInfo, 2);
		}
			// Width, height and playround are always written, so a caller that never sets them
			// sends 0 for each.
			_os.write(screenWidth, 3);
			_os.write(screenHeight, 4);
			_os.write(playround, 5);
		if (loadedOrderSet != null)
		{
			_os.write(loadedOrderSet, 6);
		}
	}

	public void readFrom(JceInputStream _is) 
	{
			adRequestInfo = _is.read(cache_adRequestInfo, 0, false);
			sdkRequestInfo = _is.read(cache_sdkRequestInfo, 1, false);
			platformInfo = _is.read(cache_platformInfo, 2, false);
			screenWidth = _is.read(screenWidth, 3, false);
			screenHeight = _is.read(screenHeight, 4, false);
			playround = _is.read(playround, 5, false);
			// The list is decoded element by element through the SplashAdPreloadIndex prototype,
			// and each index in turn decodes its own property list.
			loadedOrderSet = _is.read(cache_loadedOrderSet, 6, false);
	}

	// Prototype instances that tell the input stream which types to decode
	static 
	{
		cache_adRequestInfo = new AdRequestInfo();
		cache_sdkRequestInfo = new AdSdkRequestInfo();
		cache_platformInfo = new AdVideoPlatformInfo();
		cache_loadedOrderSet = new ArrayList<SplashAdPreloadIndex>();
		cache_loadedOrderSet.add(new SplashAdPreloadIndex());
	}
}
