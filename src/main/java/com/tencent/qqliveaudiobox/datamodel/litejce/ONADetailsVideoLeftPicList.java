/*
 * Holds one list block's data and converts it to and from the tagged Jce binary form: a dataKey
 * string, a video list, a showNum count, and optional paging, navigation items and expendText.
 * writeTo emits fields under tags 0 to 5, and readFrom reads the same tags back, so the tag
 * numbers in the two methods must stay paired. Tags 0 and 1 are required on read and are written
 * without a null check. The static cache fields are shared templates that tell the reader which
 * types to build.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ONADetailsVideoLeftPicList extends JceStruct
{
	public String dataKey;
	public ArrayList<VideoData> videoList;
	public int showNum;
	public Paging paging;
	public ArrayList<NavigationItem> navigationItemList;
	public TextInfo expendText;

	public ONADetailsVideoLeftPicList()
	{
		this.dataKey = "";
		this.videoList = null;
		this.showNum = 0;
		this.paging = null;
		this.navigationItemList = null;
		this.expendText = null;
	}

	public ONADetailsVideoLeftPicList(String dataKey, ArrayList<VideoData> videoList, int showNum, Paging paging, ArrayList<NavigationItem> navigationItemList, TextInfo expendText)
	{
		this.dataKey = dataKey;
		this.videoList = videoList;
		this.showNum = showNum;
		this.paging = paging;
		this.navigationItemList = navigationItemList;
		this.expendText = expendText;
	}

	@Override
	public void writeTo(JceOutputStream stream)
	{
		stream.write(this.dataKey, 0);
		stream.write(this.videoList, 1);
		stream.write(this.showNum, 2);
		// Optional fields from tag 3 on are skipped when null, so a reader then sees that tag as
		// absent.
		if(this.paging != null)
		{
			stream.write(this.paging, 3);
		}

		if(this.navigationItemList != null)
		{
			stream.write(this.navigationItemList, 4);
		}

		if(this.expendText != null)
		{
			stream.write(this.expendText, 5);
		}

	}

	@Override
	public void readFrom(JceInputStream stream)
	{
		this.dataKey = stream.readString(0, true);
		this.videoList = (ArrayList<VideoData>)stream.read(cache_videoList, 1, true);
		// Passing the current showNum means an absent tag 2 leaves the field unchanged, for
		// example 0 on a freshly built object.
		this.showNum = stream.read(this.showNum, 2, false);
		this.paging = (Paging)stream.read(cache_paging, 3, false);
		this.navigationItemList = (ArrayList<NavigationItem>)stream.read(cache_navigationItemList, 4, false);
		this.expendText = (TextInfo)stream.read(cache_expendText, 5, false);
	}

	/**
	 * Static initializers run in text order, so giving the declarations below an initializer such
	 * as = null would overwrite these templates. Each list gets one element so the reader can
	 * learn the element type from it.
	 */
	static
	{
		cache_videoList = new ArrayList<VideoData>();
		VideoData data = new VideoData();
		ONADetailsVideoLeftPicList.cache_videoList.add(data);
		cache_paging = new Paging();
		cache_navigationItemList = new ArrayList<NavigationItem>();
		NavigationItem item = new NavigationItem();
		ONADetailsVideoLeftPicList.cache_navigationItemList.add(item);
		cache_expendText = new TextInfo();
	}

	static ArrayList<VideoData> cache_videoList;
	static Paging cache_paging;
	static ArrayList<NavigationItem> cache_navigationItemList;
	static TextInfo cache_expendText;
}
