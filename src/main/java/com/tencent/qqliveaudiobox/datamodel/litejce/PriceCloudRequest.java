/*
 * Holds request parameters (cid, vid, type, offerId and aid) and serializes them as Jce tags 0 to
 * 4. Only cid is required on read, and it is written without a null check. The other strings are
 * written only when non-null, and type is always written.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PriceCloudRequest extends JceStruct
{
	public String cid;
	public String vid;
	public int type;
	public String offerId;
	public String aid;

	public PriceCloudRequest()
	{
		this.cid = "";
		this.vid = "";
		this.type = 0;
		this.offerId = "";
		this.aid = "";
	}

	public PriceCloudRequest(String cid, String vid, int type, String offerId, String aid)
	{
		this.cid = cid;
		this.vid = vid;
		this.type = type;
		this.offerId = offerId;
		this.aid = aid;
	}

	@Override
	public void writeTo(JceOutputStream stream)
	{
		stream.write(this.cid, 0);
		if(this.vid != null)
		{
			stream.write(this.vid, 1);
		}

		stream.write(this.type, 2);
		if(this.offerId != null)
		{
			stream.write(this.offerId, 3);
		}

		if(this.aid != null)
		{
			stream.write(this.aid, 4);
		}

	}

	@Override
	public void readFrom(JceInputStream stream)
	{
		this.cid = stream.readString(0, true);
		this.vid = stream.readString(1, false);
		// Passing the current type keeps it when tag 2 is absent, for example 0 on a new object.
		// The string fields are replaced by readString's result each time.
		this.type = stream.read(this.type, 2, false);
		this.offerId = stream.readString(3, false);
		this.aid = stream.readString(4, false);
	}
}
