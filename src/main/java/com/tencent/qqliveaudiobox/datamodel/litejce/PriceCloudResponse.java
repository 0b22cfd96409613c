/*
 * Holds an errCode with an optional token and url_params, mapped to Jce tags 0 to 2.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PriceCloudResponse extends JceStruct
{
	public int errCode;
	public String token;
	public String url_params;

	public PriceCloudResponse()
	{
		this.errCode = 0;
		this.token = "";
		this.url_params = "";
	}

	public PriceCloudResponse(int errCode, String token, String url_params)
	{
		this.errCode = errCode;
		this.token = token;
		this.url_params = url_params;
	}

	@Override
	public void writeTo(JceOutputStream stream)
	{
		// errCode is always written and read as required, so a stream without tag 0 fails in
		// readFrom.
		stream.write(this.errCode, 0);
		if(this.token != null)
		{
			stream.write(this.token, 1);
		}

		// token and url_params are optional; a null one is skipped, and a reader then sees its tag
		// as absent.
		if(this.url_params != null)
		{
			stream.write(this.url_params, 2);
		}

	}

	@Override
	public void readFrom(JceInputStream stream)
	{
		this.errCode = stream.read(this.errCode, 0, true);
		this.token = stream.readString(1, false);
		this.url_params = stream.readString(2, false);
	}
}
