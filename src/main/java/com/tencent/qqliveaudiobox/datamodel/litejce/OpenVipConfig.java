/*
 * Carries four display strings and a startTime/endTime pair, and converts them to and from Jce
 * tags 0 to 5. Every field is optional on read, so even a stream with none of these tags decodes.
 * Strings are written only when non-null, while the two longs are always written. A default object
 * therefore writes all six tags, the strings as empty text and the longs as 0.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class OpenVipConfig extends JceStruct
{
	public String tryLookText;
	public String wholeText;
	public String tryLookSubscript;
	public String definitionSubscript;
	public long startTime;
	public long endTime;

	public OpenVipConfig()
	{
		this.tryLookText = "";
		this.wholeText = "";
		this.tryLookSubscript = "";
		this.definitionSubscript = "";
		this.startTime = 0L;
		this.endTime = 0L;
	}

	public OpenVipConfig(String tryLookText, String wholeText, String tryLookSubscript, String definitionSubscript, long startTime, long endTime)
	{
		this.tryLookText = tryLookText;
		this.wholeText = wholeText;
		this.tryLookSubscript = tryLookSubscript;
		this.definitionSubscript = definitionSubscript;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	@Override
	public void writeTo(JceOutputStream stream)
	{
		// A null string is omitted instead of written, so the reader later sees that tag as
		// absent.
		if(this.tryLookText != null)
		{
			stream.write(this.tryLookText, 0);
		}

		if(this.wholeText != null)
		{
			stream.write(this.wholeText, 1);
		}

		if(this.tryLookSubscript != null)
		{
			stream.write(this.tryLookSubscript, 2);
		}

		if(this.definitionSubscript != null)
		{
			stream.write(this.definitionSubscript, 3);
		}

		stream.write(this.startTime, 4);
		stream.write(this.endTime, 5);
	}

	@Override
	public void readFrom(JceInputStream stream)
	{
		this.tryLookText = stream.readString(0, false);
		this.wholeText = stream.readString(1, false);
		this.tryLookSubscript = stream.readString(2, false);
		this.definitionSubscript = stream.readString(3, false);
		// Passing the current value keeps startTime as it is when tag 4 is missing. The strings
		// above, by contrast, are replaced on every read.
		this.startTime = stream.read(this.startTime, 4, false);
		this.endTime = stream.read(this.endTime, 5, false);
	}
}
