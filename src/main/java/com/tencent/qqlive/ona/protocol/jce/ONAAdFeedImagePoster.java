/*
 * Describes a feed image ad as a JCE struct of sixteen fields under tags 0 to 15. writeTo emits
 * each field in ascending tag order and skips null strings, structs, lists and maps. readFrom
 * reads every tag as optional and rebuilds nested structs and collections from the static
 * prototypes, which are set up once when the class loads. The tag numbers are the wire contract,
 * so writeTo and readFrom must keep the same number for each field, or data already encoded will
 * decode into the wrong fields.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.jce.AdReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ONAAdFeedImagePoster extends JceStruct
{
	/**
	 * Class-wide type samples that readFrom hands to the input stream; they are filled once in the
	 * static block.
	 */
	static AdCorner cache_corner;
	static ArrayList<AdMarkLableInfo> cache_markLabelList;
	static Map<String, AdReport> cache_report;
	static AdShareItem cache_shareItem;
	static Map<String, String> cache_extraParam;
	
	public String adId = "";
	public String title = "";
	public String subtitle = "";
	public AdCorner corner = null;
	public ArrayList<AdMarkLableInfo> markLabelList = null;
	public String imageUrl = "";
	public Map<String, AdReport> report = null;
	public int type = 0;
	public int picType = 0;
	public String downloadUrl = "";
	public AdShareItem shareItem = null;
	public int uiStyle = 0;
	public Map<String, String> extraParam = null;
	public String adReportKey = "";
	public String adReportParams = "";
	public int downloadType = 0;
	
	public ONAAdFeedImagePoster()
	{
	}
	
	public ONAAdFeedImagePoster(String adId, String title, String subtitle, AdCorner corner, ArrayList<AdMarkLableInfo> markLabelList, String imageUrl, Map<String, AdReport> report, int type, int picType, String downloadUrl, AdShareItem shareItem, int uiStyle, Map<String, String> extraParam, String adReportKey, String adReportParams, int downloadType)
	{
		this.adId = adId;
		this.title = title;
		this.subtitle = subtitle;
		this.corner = corner;
		this.markLabelList = markLabelList;
		this.imageUrl = imageUrl;
		this.report = report;
		this.type = type;
		this.picType = picType;
		this.downloadUrl = downloadUrl;
		this.shareItem = shareItem;
		this.uiStyle = uiStyle;
		this.extraParam = extraParam;
		this.adReportKey = adReportKey;
		this.adReportParams = adReportParams;
		this.downloadType = downloadType;
	}
	
	/**
	 * The ints type, picType, uiStyle and downloadType are always written, even when zero, while a
	 * null reference leaves its tag out so a reader sees that field as absent.
	 */
	public void writeTo(JceOutputStream _os) 
	{
		if (adId != null)
		{
			_os.write(adId, 0);
		}
		if (title != null)
		{
			_os.write(title, 1);
		}
		if (subtitle != null)
		{
			_os.write(subtitle, 2);
		}
		if (corner != null)
		{
			_os.write(corner, 3);
		}
		if (markLabelList != null)
		{
			_os.write(markLabelList, 4);
		}
		if (imageUrl != null)
		{
			_os.write(imageUrl, 5);
		}
		if (report != null)
		{
			_os.write(report, 6);
		}
			_os.write(type, 7);
			_os.write(picType, 8);
		if (downloadUrl != null)
		{
			_os.write(downloadUrl, 9);
		}
		if (shareItem != null)
		{
			_os.write(shareItem, 10);
		}
			_os.write(uiStyle, 11);
		if (extraParam != null)
		{
			_os.write(extraParam, 12);
		}
		if (adReportKey != null)
		{
			_os.write(adReportKey, 13);
		}
		if (adReportParams != null)
		{
			_os.write(adReportParams, 14);
		}
			_os.write(downloadType, 15);
	}

	public void readFrom(JceInputStream _is) 
	{
			// Each call looks up its own tag, so a stream that lacks a tag leaves that field at
			// the reader's default instead of failing; strings go through readString, and nested
			// values go through the matching prototype.
			adId = _is.readString(0, false);
			title = _is.readString(1, false);
			subtitle = _is.readString(2, false);
			corner = _is.read(cache_corner, 3, false);
			markLabelList = _is.read(cache_markLabelList, 4, false);
			imageUrl = _is.readString(5, false);
			report = _is.read(cache_report, 6, false);
			// Primitive reads pass the field's current value as the default, so on a freshly built
			// object a missing tag 7 leaves type at 0.
			type = _is.read(type, 7, false);
			picType = _is.read(picType, 8, false);
			downloadUrl = _is.readString(9, false);
			shareItem = _is.read(cache_shareItem, 10, false);
			uiStyle = _is.read(uiStyle, 11, false);
			extraParam = _is.read(cache_extraParam, 12, false);
			adReportKey = _is.readString(13, false);
			adReportParams = _is.readString(14, false);
			downloadType = _is.read(downloadType, 15, false);
	}

	// Prototype instances that tell the input stream which types to decode
	static 
	{
		cache_corner = new AdCorner();
		// The list prototype holds one sample element so the stream knows which element type to
		// build for tag 4.
		cache_markLabelList = new ArrayList<AdMarkLableInfo>();
		cache_markLabelList.add(new AdMarkLableInfo());
		cache_report = new HashMap<String, AdReport>();
		// Map prototypes carry a single sample entry whose key and value types guide decoding of
		// tags 6 and 12.
		cache_report.put("", new AdReport());
		cache_shareItem = new AdShareItem();
		cache_extraParam = new HashMap<String, String>();
		cache_extraParam.put("", "");
	}
}
