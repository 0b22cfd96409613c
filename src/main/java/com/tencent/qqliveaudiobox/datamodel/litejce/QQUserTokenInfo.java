/*
 * Stores six strings plus an accessTokenExpireTime long and converts them to and from Jce tags 0
 * to 6. Every tag is optional on read, so a partial stream decodes. Each string is replaced by
 * readString's result whether or not its tag is present. writeTo skips any null string but always
 * writes the long, so its value survives a round trip even at 0.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QQUserTokenInfo extends JceStruct
{
	public String qqNickName;
	public String qqFaceImageUrl;
	public String qqUin;
	public String qqOpenid;
	public String accessToken;
	public String refreshToken;
	public long accessTokenExpireTime;

	public QQUserTokenInfo()
	{
		this.qqNickName = "";
		this.qqFaceImageUrl = "";
		this.qqUin = "";
		this.qqOpenid = "";
		this.accessToken = "";
		this.refreshToken = "";
		this.accessTokenExpireTime = 0L;
	}

	public QQUserTokenInfo(String qqNickName, String qqFaceImageUrl, String qqUin, String qqOpenid, String accessToken, String refreshToken, long accessTokenExpireTime)
	{
		this.qqNickName = qqNickName;
		this.qqFaceImageUrl = qqFaceImageUrl;
		this.qqUin = qqUin;
		this.qqOpenid = qqOpenid;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.accessTokenExpireTime = accessTokenExpireTime;
	}

	@Override
	public void writeTo(JceOutputStream stream)
	{
		if(this.qqNickName != null)
		{
			stream.write(this.qqNickName, 0);
		}

		if(this.qqFaceImageUrl != null)
		{
			stream.write(this.qqFaceImageUrl, 1);
		}

		if(this.qqUin != null)
		{
			stream.write(this.qqUin, 2);
		}

		if(this.qqOpenid != null)
		{
			stream.write(this.qqOpenid, 3);
		}

		if(this.accessToken != null)
		{
			stream.write(this.accessToken, 4);
		}

		if(this.refreshToken != null)
		{
			stream.write(this.refreshToken, 5);
		}

		// Written even when 0; a default object therefore emits all seven tags, with the strings
		// as empty text.
		stream.write(this.accessTokenExpireTime, 6);
	}

	@Override
	public void readFrom(JceInputStream stream)
	{
		this.qqNickName = stream.readString(0, false);
		this.qqFaceImageUrl = stream.readString(1, false);
		this.qqUin = stream.readString(2, false);
		this.qqOpenid = stream.readString(3, false);
		this.accessToken = stream.readString(4, false);
		this.refreshToken = stream.readString(5, false);
		// The current value is passed in, so a missing tag 6 leaves accessTokenExpireTime
		// unchanged.
		this.accessTokenExpireTime = stream.read(this.accessTokenExpireTime, 6, false);
	}
}
