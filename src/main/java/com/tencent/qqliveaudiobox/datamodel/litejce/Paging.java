/*
 * Holds paging state and serializes it as Jce tags 0 to 5: two context strings, hasNextPage and
 * hasPrePage bytes, a refreshTips string and a layoutType int. All tags are optional on read, and
 * only the three strings are skipped on write when null. The list structs in this package embed it
 * as an optional tag and decode it through a static Paging template.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Paging extends JceStruct
{
	public String refreshContext;
	public String pageContext;
	public byte hasNextPage;
	public String refreshTips;
	public int layoutType;
	public byte hasPrePage;

	public Paging()
	{
		this.refreshContext = "";
		this.pageContext = "";
		this.hasNextPage = 0;
		this.refreshTips = "";
		this.layoutType = 0;
		this.hasPrePage = 0;
	}

	public Paging(String refreshContext, String pageContext, byte hasNextPage, String refreshTips, int layoutType, byte hasPrePage)
	{
		this.refreshContext = refreshContext;
		this.pageContext = pageContext;
		this.hasNextPage = hasNextPage;
		this.refreshTips = refreshTips;
		this.layoutType = layoutType;
		this.hasPrePage = hasPrePage;
	}

	@Override
	public void writeTo(JceOutputStream stream)
	{
		if(this.refreshContext != null)
		{
			stream.write(this.refreshContext, 0);
		}

		if(this.pageContext != null)
		{
			stream.write(this.pageContext, 1);
		}

		// The byte fields and layoutType go out unconditionally, so a default object writes 0 for
		// tags 2, 4 and 5.
		stream.write(this.hasNextPage, 2);
		if(this.refreshTips != null)
		{
			stream.write(this.refreshTips, 3);
		}

		stream.write(this.layoutType, 4);
		stream.write(this.hasPrePage, 5);
	}

	@Override
	public void readFrom(JceInputStream stream)
	{
		this.refreshContext = stream.readString(0, false);
		this.pageContext = stream.readString(1, false);
		// Absent numeric tags leave the current values in place; on a new object that is 0.
		this.hasNextPage = stream.read(this.hasNextPage, 2, false);
		this.refreshTips = stream.readString(3, false);
		this.layoutType = stream.read(this.layoutType, 4, false);
		this.hasPrePage = stream.read(this.hasPrePage, 5, false);
	}
}
