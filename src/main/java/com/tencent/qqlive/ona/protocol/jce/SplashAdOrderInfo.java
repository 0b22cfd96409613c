/*
 * Encodes one splash ad order as a JCE struct of twenty fields under tags 0 to 19, mixing nested
 * structs, int codes and counters, display strings and a string map. writeTo writes each tag in
 * ascending order, always emitting the int fields and skipping null references. readFrom reads
 * every tag as optional and decodes the nested structs and the map through prototypes built in the
 * static block. The same tag numbers must be kept on both sides for each field, since that
 * numbering is what other encoders and decoders of this struct share.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SplashAdOrderInfo extends JceStruct
{
	static SplashAdUID cache_splashUID;
	static int cache_splashAdPriceMode;
	static AdBaseInfo cache_adBaseInfo;
	static int cache_splashUIType;
	static SplashUIInfo cache_splashUIInfo;
	static int cache_splashActionType;
	static AdActionItem cache_actionInfo;
	static AdShareItem cache_shareItem;
	static Map<String, String> cache_adExperiment;
	
	public SplashAdUID splashUID = null;
	public int splashAdPriceMode = 0;
	public AdBaseInfo adBaseInfo = null;
	public int splashDisableIfOffline = 0;
	public int splashUIType = 0;
	public SplashUIInfo splashUIInfo = null;
	public int splashActionType = 0;
	public AdActionItem actionInfo = null;
	public AdShareItem shareItem = null;
	public int pvLimit = 0;
	public int pvFcs = 0;
	public String splashNavTitle = "";
	public String splashTitle = "";
	public String splashAbstract = "";
	public String adSkipText = "";
	public String adIconText = "";
	public String dspName = "";
	public int hideSkipButton = 0;
	public String soid = "";
	public Map<String, String> adExperiment = null;
	
	public SplashAdOrderInfo()
	{
	}
	
	public SplashAdOrderInfo(SplashAdUID splashUID, int splashAdPriceMode, AdBaseInfo adBaseInfo, int splashDisableIfOffline, int splashUIType, SplashUIInfo splashUIInfo, int splashActionType, AdActionItem actionInfo, AdShareItem shareItem, int pvLimit, int pvFcs, String splashNavTitle, String splashTitle, String splashAbstract, String adSkipText, String adIconText, String dspName, int hideSkipButton, String soid, Map<String, String> adExperiment)
	{
		this.splashUID = splashUID;
		this.splashAdPriceMode = splashAdPriceMode;
		this.adBaseInfo = adBaseInfo;
		this.splashDisableIfOffline = splashDisableIfOffline;
		this.splashUIType = splashUIType;
		this.splashUIInfo = splashUIInfo;
		this.splashActionType = splashActionType;
		this.actionInfo = actionInfo;
		this.shareItem = shareItem;
		this.pvLimit = pvLimit;
		this.pvFcs = pvFcs;
		this.splashNavTitle = splashNavTitle;
		this.splashTitle = splashTitle;
		this.splashAbstract = splashAbstract;
		this.adSkipText = adSkipText;
		this.adIconText = adIconText;
		this.dspName = dspName;
		this.hideSkipButton = hideSkipButton;
		this.soid = soid;
		this.adExperiment = adExperiment;
	}
	
	/**
	 * Int fields such as splashDisableIfOffline, pvLimit, pvFcs and hideSkipButton are written
	 * unconditionally, so a zero is still sent; only null struct, string and map fields are
	 * dropped.
	 */
	public void writeTo(JceOutputStream _os) 
	{
		if (splashUID != null)
		{
			_os.write(splashUID, 0);
		}
			_os.write(splashAdPriceMode, 1);
		if (adBaseInfo != null)
		{
			_os.write(adBaseInfo, 2);
		}
			_os.write(splashDisableIfOffline, 3);
			_os.write(splashUIType, 4);
		if (splashUIInfo != null)
		{
			_os.write(splashUIInfo, 5);
		}
			_os.write(splashActionType, 6);
		if (actionInfo != null)
		{
			_os.write(actionInfo, 7);
		}
		if (shareItem != null)
		{
			_os.write(shareItem, 8);
		}
			_os.write(pvLimit, 9);
			_os.write(pvFcs, 10);
		if (splashNavTitle != null)
		{
			_os.write(splashNavTitle, 11);
		}
		if (splashTitle != null)
		{
			_os.write(splashTitle, 12);
		}
		if (splashAbstract != null)
		{
			_os.write(splashAbstract, 13);
		}
		if (adSkipText != null)
		{
			_os.write(adSkipText, 14);
		}
		if (adIconText != null)
		{
			_os.write(adIconText, 15);
		}
		if (dspName != null)
		{
			_os.write(dspName, 16);
		}
			_os.write(hideSkipButton, 17);
		if (soid != null)
		{
			_os.write(soid, 18);
		}
		if (adExperiment != null)
		{
			_os.write(adExperiment, 19);
		}
	}

	/**
	 * No tag is required here, so a partial stream still decodes, leaving each missing field at
	 * the reader's default.
	 */
	public void readFrom(JceInputStream _is) 
	{
			splashUID = _is.read(cache_splashUID, 0, false);
			// Each int read passes the field's current value as the default, so on a freshly built
			// object a missing tag 1 leaves splashAdPriceMode at 0.
			splashAdPriceMode = _is.read(splashAdPriceMode, 1, false);
			adBaseInfo = _is.read(cache_adBaseInfo, 2, false);
			splashDisableIfOffline = _is.read(splashDisableIfOffline, 3, false);
			splashUIType = _is.read(splashUIType, 4, false);
			splashUIInfo = _is.read(cache_splashUIInfo, 5, false);
			splashActionType = _is.read(splashActionType, 6, false);
			actionInfo = _is.read(cache_actionInfo, 7, false);
			shareItem = _is.read(cache_shareItem, 8, false);
			pvLimit = _is.read(pvLimit, 9, false);
			pvFcs = _is.read(pvFcs, 10, false);
			splashNavTitle = _is.readString(11, false);
			splashTitle = _is.readString(12, false);
			splashAbstract = _is.readString(13, false);
			adSkipText = _is.readString(14, false);
			adIconText = _is.readString(15, false);
			dspName = _is.readString(16, false);
			hideSkipButton = _is.read(hideSkipButton, 17, false);
			soid = _is.readString(18, false);
			// The map at tag 19 is decoded through cache_adExperiment, whose single sample entry
			// gives the String key and value types.
			adExperiment = _is.read(cache_adExperiment, 19, false);
	}

	// Prototype instances that tell the input stream which types to decode
	static 
	{
		// Struct prototypes are plain default instances, passed by readFrom only to tell the
		// stream which type to build for each tag.
		cache_splashUID = new SplashAdUID();
		cache_splashAdPriceMode = 0;
		cache_adBaseInfo = new AdBaseInfo();
		cache_splashUIType = 0;
		cache_splashUIInfo = new SplashUIInfo();
		cache_splashActionType = 0;
		cache_actionInfo = new AdActionItem();
		cache_shareItem = new AdShareItem();
		cache_adExperiment = new HashMap<String, String>();
		cache_adExperiment.put("", "");
	}
}
