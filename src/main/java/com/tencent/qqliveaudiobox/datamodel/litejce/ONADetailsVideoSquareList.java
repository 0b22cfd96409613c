/*
 * Holds a list block's data key, a required video list, optional paging and navigation items, and
 * a uiType number, and serializes them through the Jce tagged format. writeTo and readFrom use
 * tags 0 to 4 in the same order. Tags 0 and 1 are required when reading, so a stream lacking them
 * fails, while missing tags 2 to 4 are tolerated. Unlike ONADetailsVideoLeftPicList, the int field
 * sits at tag 4 rather than 2, so tag numbers cannot be copied between the two classes.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ONADetailsVideoSquareList extends JceStruct
{
	public String dataKey;

	public ArrayList<VideoData> videoList;
	public Paging paging;
	public ArrayList<NavigationItem> navigationItemList;
	public int uiType;

	public ONADetailsVideoSquareList()
	{
		this.dataKey = "";
		this.videoList = null;
		this.paging = null;
		this.navigationItemList = null;
		this.uiType = 0;
	}

	public ONADetailsVideoSquareList(String dataKey, ArrayList<VideoData> videoList, Paging paging, ArrayList<NavigationItem> navigationItemList, int uiType)
	{
		this.dataKey = dataKey;
		this.videoList = videoList;
		this.paging = paging;
		this.navigationItemList = navigationItemList;
		this.uiType = uiType;
	}

	@Override
	public void writeTo(JceOutputStream stream)
	{
		stream.write(this.dataKey, 0);
		stream.write(this.videoList, 1);
		if(this.paging != null)
		{
			stream.write(this.paging, 2);
		}

		if(this.navigationItemList != null)
		{
			stream.write(this.navigationItemList, 3);
		}

		// uiType is written even when 0, so readers always see tag 4 from this writer.
		stream.write(this.uiType, 4);
	}

	@Override
	public void readFrom(JceInputStream stream)
	{
		this.dataKey = stream.readString(0, true);
		this.videoList = (ArrayList<VideoData>)stream.read(cache_videoList, 1, true);
		this.paging = (Paging)stream.read(cache_paging, 2, false);
		this.navigationItemList = (ArrayList<NavigationItem>)stream.read(cache_navigationItemList, 3, false);
		// An absent tag 4 leaves uiType at its current value.
		this.uiType = stream.read(this.uiType, 4, false);
	}

	/**
	 * One element per list gives the reader the element type. The declarations below must stay
	 * without initializers, or they would replace these values.
	 */
	static
	{
		cache_videoList = new ArrayList<VideoData>();
		VideoData data = new VideoData();
		ONADetailsVideoSquareList.cache_videoList.add(data);
		cache_paging = new Paging();
		cache_navigationItemList = new ArrayList<NavigationItem>();
		NavigationItem item = new NavigationItem();
		ONADetailsVideoSquareList.cache_navigationItemList.add(item);
	}

	static ArrayList<VideoData> cache_videoList;
	static Paging cache_paging;
	static ArrayList<NavigationItem> cache_navigationItemList;
}
