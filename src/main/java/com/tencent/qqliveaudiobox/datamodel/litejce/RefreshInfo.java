/*
 * Pairs two int values, refreshType and pageVisible, and serializes them as Jce tags 0 and 1.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RefreshInfo extends JceStruct
{
	public int refreshType;
	public int pageVisible;

	public RefreshInfo()
	{
		this.refreshType = 0;
		this.pageVisible = 0;
	}

	public RefreshInfo(int refreshType, int pageVisible)
	{
		this.refreshType = refreshType;
		this.pageVisible = pageVisible;
	}

	@Override
	public void writeTo(JceOutputStream stream)
	{
		// Both ints are always written, so a default object emits 0 for each tag.
		stream.write(this.refreshType, 0);
		stream.write(this.pageVisible, 1);
	}

	@Override
	public void readFrom(JceInputStream stream)
	{
		// Both tags are optional. Passing the current value means a missing tag leaves that field
		// as it was.
		this.refreshType = stream.read(this.refreshType, 0, false);
		this.pageVisible = stream.read(this.pageVisible, 1, false);
	}
}
